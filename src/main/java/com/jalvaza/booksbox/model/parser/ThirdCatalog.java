package com.jalvaza.booksbox.model.parser;

/**
 * 三级目录（CatalogListProvider只判断它是否存在）
 */
public class ThirdCatalog {
}
