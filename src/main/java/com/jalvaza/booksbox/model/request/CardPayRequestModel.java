/*
 * Bundles a prepaid-card top-up under PostNameConstant.CardPay: the account name, the card's
 * pay_type and pay_value, and the card number and password.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 点卡充值请求
 */
public class CardPayRequestModel extends DefaultRequestModel {
	private String uname;
	private String pay_type;
	/**
	 * This is a String, while CardTypeList lists face values as int, so a chosen value must be
	 * converted first.
	 */
	private String pay_value;
	private String card_number;
	private String card_password;

	public CardPayRequestModel(String uname, String pay_type, String pay_value, String card_number, String card_password) {
		super(PostNameConstant.CardPay);
		this.uname = uname;
		this.pay_type = pay_type;
		this.pay_value = pay_value;
		this.card_number = card_number;
		this.card_password = card_password;
	}

	public String getUname() {
		return uname;
	}

	public String getPay_type() {
		return pay_type;
	}

	public String getPay_value() {
		return pay_value;
	}

	public String getCard_number() {
		return card_number;
	}

	public String getCard_password() {
		return card_password;
	}
}
