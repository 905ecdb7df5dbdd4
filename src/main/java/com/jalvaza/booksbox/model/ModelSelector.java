package com.jalvaza.booksbox.model;

/**
 * Selects among the personal shelf, recent reads and book edit lists.
 */
public enum ModelSelector {
	PersonalShelf // 我的书架
	, RecentRead // 最近阅读
	, BookEdit // 图书编辑查询
}
