/*
 * Card top-up reply whose outcome lives only in the inherited status and err_msg fields.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 点卡充值返回
 */
public class CardPayResponseModel extends DefaultResponseModel {

	public CardPayResponseModel() {
	}

	public CardPayResponseModel(String name, String status, String err_msg, String sessionid) {
		super(name, status, err_msg, sessionid);
	}
}
