package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 分类书籍列表请求
 */
public class BookListDetailRequestModel extends DefaultRequestModel {
	private String type;
	private String class_id;
	private Integer page;
	private Integer per_page;

	public BookListDetailRequestModel(String type, String class_id, Integer page, Integer per_page) {
		super(PostNameConstant.List);
		this.type = type;
		this.class_id = class_id;
		this.page = page;
		this.per_page = per_page;
	}

	public String getType() {
		return type;
	}

	public String getClass_id() {
		return class_id;
	}

	public Integer getPage() {
		return page;
	}

	public Integer getPer_page() {
		return per_page;
	}
}
