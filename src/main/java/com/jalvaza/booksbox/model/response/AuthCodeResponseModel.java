/*
 * Verification-code reply whose outcome is read from the inherited status and err_msg.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 获取验证码返回
 */
public class AuthCodeResponseModel extends DefaultResponseModel {

	public AuthCodeResponseModel() {
	}

	public AuthCodeResponseModel(String name, String status, String err_msg, String sessionid) {
		super(name, status, err_msg, sessionid);
	}
}
