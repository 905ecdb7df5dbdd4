/*
 * Carries one recharge record: amount paid, baobi, payment type, date and state, all set by the
 * constructor. Only the type and date have setters, so they are the only fields that can change
 * after construction.
 */
package com.jalvaza.booksbox.model.response;

import com.jalvaza.booksbox.model.Obj4IconUrl;

/**
 * 一条充值记录
 */
public class PayRecordList extends Obj4IconUrl {
	/**
	 * Both amounts are float, so a decimal such as 0.1 is stored only approximately.
	 */
	private float pay_amount;
	private float baobi;
	private String pay_type;
	private String pay_date;
	private String pay_state;

	public PayRecordList(float pay_amount, float baobi, String pay_type, String pay_date, String pay_state) {
		this.pay_amount = pay_amount;
		this.baobi = baobi;
		this.pay_type = pay_type;
		this.pay_date = pay_date;
		this.pay_state = pay_state;
	}

	public float getPay_amount() {
		return pay_amount;
	}

	public float getBaobi() {
		return baobi;
	}

	public String getPay_type() {
		return pay_type;
	}

	public String getPay_date() {
		return pay_date;
	}

	public String getPay_state() {
		return pay_state;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public void setPay_date(String pay_date) {
		this.pay_date = pay_date;
	}
}
