/*
 * Middle catalog level; its public children list holds third-level entries.
 */
package com.jalvaza.booksbox.model.parser;

import java.util.List;

/**
 * 二级目录
 */
public class SeceondCatalog {
	public List<ThirdCatalog> children;
}
