/*
 * Collects registration data under PostNameConstant.Register: account name, password, phone,
 * device, authcode, channel_id and IMEI.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 注册请求
 */
public class RegisterUserRequestModel extends DefaultRequestModel {
	private String uname;
	private String pass;
	private String tel;
	private String device;
	private String authcode;
	private String channel_id;
	/**
	 * Spelled IMEI here but imei in LoginRequestModel, so the two requests expose it under
	 * different getter names.
	 */
	private String IMEI;

	/**
	 * Seven String parameters of the same type, so swapping two still compiles; keep the order
	 * uname, pass, tel, device, authcode, channel_id, IMEI.
	 */
	public RegisterUserRequestModel(String uname, String pass, String tel, String device, String authcode, String channel_id, String IMEI) {
		super(PostNameConstant.Register);
		this.uname = uname;
		this.pass = pass;
		this.tel = tel;
		this.device = device;
		this.authcode = authcode;
		this.channel_id = channel_id;
		this.IMEI = IMEI;
	}

	public String getUname() {
		return uname;
	}

	public String getPass() {
		return pass;
	}

	public String getTel() {
		return tel;
	}

	public String getDevice() {
		return device;
	}

	public String getAuthcode() {
		return authcode;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public String getIMEI() {
		return IMEI;
	}
}
