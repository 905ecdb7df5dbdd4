/*
 * Adds pay_url to the common reply fields.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 支付宝充值返回
 */
public class AlipayResponseModel extends DefaultResponseModel {
	private String pay_url;

	public AlipayResponseModel() {
	}

	/**
	 * pay_url comes before sessionid in the parameter list, so callers must keep that order.
	 */
	public AlipayResponseModel(String name, String status, String err_msg, String pay_url, String sessionid) {
		super(name, status, err_msg, sessionid);
		this.pay_url = pay_url;
	}

	public String getPay_url() {
		return pay_url;
	}
}
