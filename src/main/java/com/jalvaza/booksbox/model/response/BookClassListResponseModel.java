/*
 * Class list reply: catalog holds top-level BaseClass entries, each with its own ParentClass
 * children.
 */
package com.jalvaza.booksbox.model.response;

import java.util.List;

/**
 * 书籍分类返回
 */
public class BookClassListResponseModel extends DefaultResponseModel {
	private List<BaseClass> catalog;

	/**
	 * Leaves catalog null, so getCatalog then returns null rather than an empty list.
	 */
	public BookClassListResponseModel() {
	}

	public BookClassListResponseModel(String name, String status, String err_msg, List<BaseClass> catalog, String sessionid) {
		super(name, status, err_msg, sessionid);
		this.catalog = catalog;
	}

	public List<BaseClass> getCatalog() {
		return catalog;
	}
}
