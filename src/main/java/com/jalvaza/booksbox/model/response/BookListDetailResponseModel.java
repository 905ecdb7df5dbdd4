/*
 * Reply to the List request: a page of Bookinfo entries together with total_count and page.
 */
package com.jalvaza.booksbox.model.response;

import java.util.List;

/**
 * 分类书籍列表返回
 */
public class BookListDetailResponseModel extends DefaultResponseModel {
	/**
	 * total_count and page have no getters; getList is the only accessor exposed.
	 */
	private Integer total_count;
	private Integer page;
	private List<Bookinfo> list;

	public BookListDetailResponseModel() {
	}

	public BookListDetailResponseModel(String name, String status, String err_msg, Integer total_count, Integer page, List<Bookinfo> list, String sessionid) {
		super(name, status, err_msg, sessionid);
		this.total_count = total_count;
		this.page = page;
		this.list = list;
	}

	public List<Bookinfo> getList() {
		return list;
	}
}
