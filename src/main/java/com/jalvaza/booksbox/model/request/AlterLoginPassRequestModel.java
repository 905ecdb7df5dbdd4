/*
 * Holds the parameters for a login-password change, tagged with PostNameConstant.ChangePass and
 * the common fields inherited from DefaultRequestModel.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 修改登录密码请求
 */
public class AlterLoginPassRequestModel extends DefaultRequestModel {
	private String old_pwd;
	private String new_pwd;
	private String authcode;
	private String tel;

	/**
	 * Arguments are stored as given with no checks, so null or empty values pass through
	 * unchanged.
	 */
	public AlterLoginPassRequestModel(String old_pwd, String new_pwd, String authcode, String tel) {
		super(PostNameConstant.ChangePass);
		this.old_pwd = old_pwd;
		this.new_pwd = new_pwd;
		this.authcode = authcode;
		this.tel = tel;
	}

	public String getOld_pwd() {
		return old_pwd;
	}

	public String getNew_pwd() {
		return new_pwd;
	}

	public String getAuthcode() {
		return authcode;
	}

	public String getTel() {
		return tel;
	}
}
