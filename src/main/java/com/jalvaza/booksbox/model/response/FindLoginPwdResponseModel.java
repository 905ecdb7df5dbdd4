/*
 * Password-recovery reply with no fields beyond the inherited name, status, err_msg and sessionid.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 找回登录密码返回
 */
public class FindLoginPwdResponseModel extends DefaultResponseModel {

	public FindLoginPwdResponseModel() {
	}

	public FindLoginPwdResponseModel(String name, String status, String err_msg, String sessionid) {
		super(name, status, err_msg, sessionid);
	}
}
