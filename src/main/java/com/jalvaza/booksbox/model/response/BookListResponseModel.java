/*
 * Book list reply whose only content is BookListinfo entries; the constructor never sets list.
 */
package com.jalvaza.booksbox.model.response;

import java.util.List;

/**
 * 书籍列表返回
 */
public class BookListResponseModel extends DefaultResponseModel {
	private List<BookListinfo> list;

	public BookListResponseModel() {
	}

	public List<BookListinfo> getList() {
		return list;
	}
}
