/*
 * Carries login credentials with channel_id and imei under PostNameConstant.Login.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 登录请求
 */
public class LoginRequestModel extends DefaultRequestModel {
	private String uname;
	private String pwd;
	private String channel_id;
	private String imei;

	/**
	 * All four values are stored unchecked, and this class applies no hashing to the password.
	 */
	public LoginRequestModel(String uname, String pwd, String channel_id, String imei) {
		super(PostNameConstant.Login);
		this.uname = uname;
		this.pwd = pwd;
		this.channel_id = channel_id;
		this.imei = imei;
	}

	public String getUname() {
		return uname;
	}

	public String getPwd() {
		return pwd;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public String getImei() {
		return imei;
	}
}
