/*
 * Resets a forgotten login password under PostNameConstant.FINDLOGINPWD, sending uname, new_pwd,
 * tel and authcode; no old password is needed.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 找回登录密码请求
 */
public class FindLoginPwdRequestModel extends DefaultRequestModel {
	private String uname;
	private String new_pwd;
	private String tel;
	private String authcode;

	/**
	 * The parameter order is uname, new_pwd, tel, authcode, which differs from
	 * AlterLoginPassRequestModel, where authcode comes before tel.
	 */
	public FindLoginPwdRequestModel(String uname, String new_pwd, String tel, String authcode) {
		super(PostNameConstant.FINDLOGINPWD);
		this.uname = uname;
		this.new_pwd = new_pwd;
		this.tel = tel;
		this.authcode = authcode;
	}

	public String getUname() {
		return uname;
	}

	public String getNew_pwd() {
		return new_pwd;
	}

	public String getTel() {
		return tel;
	}

	public String getAuthcode() {
		return authcode;
	}
}
