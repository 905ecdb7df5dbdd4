/*
 * One recharge card type with its name, pay_type and allowed int face values.
 */
package com.jalvaza.booksbox.model.response;

import java.io.Serializable;

/**
 * 一种充值卡：名称、支付类型和可选面额
 */
public class CardTypeList implements Serializable {
	private String name;
	private String pay_type;
	/**
	 * The getter and setter hand out this same array, so changes a caller makes to it show up
	 * here.
	 */
	private int[] pay_value;

	public CardTypeList() {
	}

	public String getName() {
		return name;
	}

	public String getPay_type() {
		return pay_type;
	}

	public int[] getPay_value() {
		return pay_value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public void setPay_value(int[] pay_value) {
		this.pay_value = pay_value;
	}

	/** 充值卡下拉框显示的文字 */
	@Override
	public String toString() {
		return name;
	}
}
