/*
 * Purchase reply that adds a float user_amount to the common fields.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 购买电子书返回
 */
public class BuyBookResponseModel extends DefaultResponseModel {
	private float user_amount;

	public BuyBookResponseModel() {
	}

	/**
	 * user_amount comes before sessionid in the parameter order.
	 */
	public BuyBookResponseModel(String name, String status, String err_msg, float user_amount, String sessionid) {
		super(name, status, err_msg, sessionid);
		this.user_amount = user_amount;
	}

	public float getUser_amount() {
		return user_amount;
	}
}
