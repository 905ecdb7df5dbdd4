/*
 * Reply to posting a comment; it only forwards name, status, error message and session id to
 * DefaultResponseModel.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 发表评论返回
 */
public class SubmitCommentResponseModel extends DefaultResponseModel {

	public SubmitCommentResponseModel() {
	}

	public SubmitCommentResponseModel(String name, String status, String err_msg, String sessionid) {
		super(name, status, err_msg, sessionid);
	}
}
