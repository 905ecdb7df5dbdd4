/*
 * Catalog reply exposing a public catalog tree with FirstCatalog, SeceondCatalog and ThirdCatalog
 * levels.
 */
package com.jalvaza.booksbox.model.response;

import com.jalvaza.booksbox.model.parser.FirstCatalog;

import java.util.List;

/**
 * 目录列表返回
 */
public class CatalogListResponseModel extends DefaultResponseModel {
	public List<FirstCatalog> catalog;

	public CatalogListResponseModel() {
	}
}
