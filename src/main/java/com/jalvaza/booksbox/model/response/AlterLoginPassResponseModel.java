/*
 * Login-password change reply with only the common fields; AlterPayPassResponseModel extends it.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 修改登录密码返回
 */
public class AlterLoginPassResponseModel extends DefaultResponseModel {

	public AlterLoginPassResponseModel() {
	}

	public AlterLoginPassResponseModel(String name, String status, String err_msg, String sessionid) {
		super(name, status, err_msg, sessionid);
	}
}
