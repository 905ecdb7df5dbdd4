/*
 * Chinese messages for two payment failures: insufficient balance and wrong payment password.
 */
package com.jalvaza.booksbox.common;

public class StatusCodeConstant {

	// 充值
	public static final String PAY_AMOUNT_LESS = "帐户余额不足";

	public static final String PAY_PWD_INCORRECT = "交易密码错误";
}
