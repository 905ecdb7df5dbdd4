/*
 * Searches books by key, with paging, under PostNameConstant.Search.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 搜索请求
 */
public class SearchRequestModel extends DefaultRequestModel {
	private String key;
	/**
	 * The Integer paging fields may be null, and key is passed through with no trimming or
	 * escaping.
	 */
	private Integer page;
	private Integer per_page;

	public SearchRequestModel(String key, Integer page, Integer per_page) {
		super(PostNameConstant.Search);
		this.key = key;
		this.page = page;
		this.per_page = per_page;
	}

	public String getKey() {
		return key;
	}

	public Integer getPage() {
		return page;
	}

	public Integer getPer_page() {
		return per_page;
	}
}
