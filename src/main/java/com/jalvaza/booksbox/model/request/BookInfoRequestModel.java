/*
 * Asks for one book's details by bid under PostNameConstant.BookInfo; bid is stored unchecked.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 书籍详情请求
 */
public class BookInfoRequestModel extends DefaultRequestModel {
	private String bid;

	public BookInfoRequestModel(String bid) {
		super(PostNameConstant.BookInfo);
		this.bid = bid;
	}

	public String getBid() {
		return bid;
	}
}
