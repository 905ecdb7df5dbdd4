/*
 * Login reply with the user's id, name, icon, signature, rank, phone, a float baobi, an int
 * pay_flag and an int integral, plus the common fields. signature is the only field with a setter,
 * so it alone can change after construction.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 登录返回
 */
public class LoginResponseModel extends DefaultResponseModel {
	private String uid;
	private String uname;
	private String icon_url;
	private String signature;
	private String rank;
	private String tel;
	private float baobi;
	private int pay_flag;
	private int integral;

	public LoginResponseModel() {
	}

	/**
	 * Thirteen positional parameters; sessionid comes twelfth, before integral, rather than last
	 * as in most sibling models, so keep that order when calling.
	 */
	public LoginResponseModel(String name, String status, String err_msg, String uid, String uname, String icon_url, String signature, String rank, String tel, float baobi, int pay_flag, String sessionid, int integral) {
		super(name, status, err_msg, sessionid);
		this.uid = uid;
		this.uname = uname;
		this.icon_url = icon_url;
		this.signature = signature;
		this.rank = rank;
		this.tel = tel;
		this.baobi = baobi;
		this.pay_flag = pay_flag;
		this.integral = integral;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getSignature() {
		return signature;
	}

	public String getRank() {
		return rank;
	}

	public String getTel() {
		return tel;
	}

	public float getBaobi() {
		return baobi;
	}

	public int getPay_flag() {
		return pay_flag;
	}

	public int getIntegral() {
		return integral;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
