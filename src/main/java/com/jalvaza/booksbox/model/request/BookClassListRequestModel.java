/*
 * Parameterless request for the book class list, named PostNameConstant.Catalog, carrying only the
 * inherited common fields.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 书籍分类请求
 */
public class BookClassListRequestModel extends DefaultRequestModel {
	public BookClassListRequestModel() {
		super(PostNameConstant.Catalog);
	}
}
