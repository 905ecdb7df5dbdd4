/*
 * Registration reply that adds the new user's uid to the common fields; the uid stays null when
 * the no-argument constructor is used.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 注册返回
 */
public class RegisterUserResponseModel extends DefaultResponseModel {
	private String uid;

	public RegisterUserResponseModel() {
	}

	public RegisterUserResponseModel(String name, String status, String err_msg, String uid, String sessionid) {
		super(name, status, err_msg, sessionid);
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}
}
