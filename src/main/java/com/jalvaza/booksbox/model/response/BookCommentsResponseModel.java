/*
 * Comments reply for one book: a numeric bid and a list of UserComment.
 */
package com.jalvaza.booksbox.model.response;

import com.jalvaza.booksbox.model.UserComment;

import java.util.List;

/**
 * 书籍评论返回
 */
public class BookCommentsResponseModel extends DefaultResponseModel {
	/**
	 * An Integer here, though BookCommentsRequestModel sends bid as a String; it has no getter, so
	 * only the constructor sets it.
	 */
	private Integer bid;
	private List<UserComment> comments;

	public BookCommentsResponseModel() {
	}

	public BookCommentsResponseModel(String name, String status, String err_msg, Integer bid, List<UserComment> comments, String sessionid) {
		super(name, status, err_msg, sessionid);
		this.bid = bid;
		this.comments = comments;
	}

	public List<UserComment> getComments() {
		return comments;
	}
}
