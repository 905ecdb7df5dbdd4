/*
 * Reuses BookListRequestModel's fields but renames the request.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 分类书籍列表请求：与书籍列表请求同样的参数，请求名为List
 */
public class BookListDetailRequestModel extends BookListRequestModel {

	public BookListDetailRequestModel(String type, String class_id, Integer page, Integer per_page) {
		super(type, class_id, page, per_page);
		// Runs after super() has set name to PostNameConstant.BookList, and overwrites it.
		name = PostNameConstant.List;
	}
}
