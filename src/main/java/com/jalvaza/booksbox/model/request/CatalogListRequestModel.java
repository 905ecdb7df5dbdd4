/*
 * Parameterless catalog request whose name is PostNameConstant.BookList, the same name
 * BookListRequestModel starts with.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 目录列表请求（与其remotehandle同名）
 */
public class CatalogListRequestModel extends DefaultRequestModel {
	public CatalogListRequestModel() {
		super(PostNameConstant.BookList);
	}
}
