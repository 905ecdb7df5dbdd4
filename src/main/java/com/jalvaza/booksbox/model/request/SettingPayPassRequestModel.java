/*
 * Sends a first payment password with only pay_pwd, while AlterPayPassRequestModel sends
 * old_pay_pwd, new_pay_pwd, authcode and tel.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 设置交易密码请求（与修改交易密码同名）
 */
public class SettingPayPassRequestModel extends DefaultRequestModel {
	private String pay_pwd;

	public SettingPayPassRequestModel(String pay_pwd) {
		super(PostNameConstant.ChangePayPass);
		this.pay_pwd = pay_pwd;
	}

	public String getPay_pwd() {
		return pay_pwd;
	}
}
