/*
 * Payment-password change reply that inherits all its fields through AlterLoginPassResponseModel,
 * so any instanceof check for that type also matches this one.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 修改交易密码返回；继承修改登录密码返回，使ChangeLoginPwdProvider把成功的ChangePayPass也当作成功处理
 */
public class AlterPayPassResponseModel extends AlterLoginPassResponseModel {

	public AlterPayPassResponseModel() {
	}

	public AlterPayPassResponseModel(String name, String status, String err_msg, String sessionid) {
		super(name, status, err_msg, sessionid);
	}
}
