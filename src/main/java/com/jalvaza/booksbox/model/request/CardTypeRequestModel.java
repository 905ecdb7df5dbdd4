/*
 * Parameterless request for the available recharge card types, named PostNameConstant.PayCardType.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 获取充值卡种类请求
 */
public class CardTypeRequestModel extends DefaultRequestModel {
	public CardTypeRequestModel() {
		super(PostNameConstant.PayCardType);
	}
}
