/*
 * Carries old and new payment passwords plus authcode and tel under
 * PostNameConstant.ChangePayPass, the same request name SettingPayPassRequestModel uses.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 修改交易密码请求
 */
public class AlterPayPassRequestModel extends DefaultRequestModel {
	private String old_pay_pwd;
	private String new_pay_pwd;
	private String authcode;
	private String tel;

	/**
	 * Values are kept exactly as passed; nothing here checks that the new password differs from
	 * the old one.
	 */
	public AlterPayPassRequestModel(String old_pay_pwd, String new_pay_pwd, String authcode, String tel) {
		super(PostNameConstant.ChangePayPass);
		this.old_pay_pwd = old_pay_pwd;
		this.new_pay_pwd = new_pay_pwd;
		this.authcode = authcode;
		this.tel = tel;
	}

	public String getOld_pay_pwd() {
		return old_pay_pwd;
	}

	public String getNew_pay_pwd() {
		return new_pay_pwd;
	}

	public String getAuthcode() {
		return authcode;
	}

	public String getTel() {
		return tel;
	}
}
