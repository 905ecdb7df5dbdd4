/*
 * Requests one page of comments for book bid under PostNameConstant.Comments.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 获取书籍评论请求
 */
public class BookCommentsRequestModel extends DefaultRequestModel {
	private String bid;
	/**
	 * The boxed Integer paging fields may be null, which a primitive int could not hold.
	 */
	private Integer page;
	private Integer per_page;

	public BookCommentsRequestModel(String bid, Integer page, Integer per_page) {
		super(PostNameConstant.Comments);
		this.bid = bid;
		this.page = page;
		this.per_page = per_page;
	}

	public String getBid() {
		return bid;
	}

	public Integer getPage() {
		return page;
	}

	public Integer getPer_page() {
		return per_page;
	}
}
