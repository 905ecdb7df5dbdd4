/*
 * Reply to setting a payment password; it only forwards name, status, error message and session id
 * to DefaultResponseModel.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 设置交易密码返回
 */
public class SettingPayPassResponseModel extends DefaultResponseModel {

	public SettingPayPassResponseModel() {
	}

	public SettingPayPassResponseModel(String name, String status, String err_msg, String sessionid) {
		super(name, status, err_msg, sessionid);
	}
}
