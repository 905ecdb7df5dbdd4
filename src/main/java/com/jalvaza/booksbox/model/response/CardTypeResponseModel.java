/*
 * Reply listing the recharge card types.
 */
package com.jalvaza.booksbox.model.response;

import java.util.List;

/**
 * 充值卡种类返回（经Intent传给PayCardActivity）
 */
public class CardTypeResponseModel extends DefaultResponseModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Each CardTypeList implements Serializable, which is required to serialize this model,
	 * through its Serializable base, with a non-empty list.
	 */
	private List<CardTypeList> type_list;

	public CardTypeResponseModel() {
	}

	public CardTypeResponseModel(String name, String status, String err_msg, List<CardTypeList> type_list, String sessionid) {
		super(name, status, err_msg, sessionid);
		this.type_list = type_list;
	}

	public List<CardTypeList> getType_list() {
		return type_list;
	}
}
