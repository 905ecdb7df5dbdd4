/*
 * Wraps a paged recharge-history reply. Name, status, error message and session id go to
 * DefaultResponseModel, and this class adds total count, current page, the user's balance and the
 * record list. Only the balance and the list have getters.
 */
package com.jalvaza.booksbox.model.response;

import java.util.List;

/**
 * 充值记录返回
 */
public class PayRecordsResponseModel extends DefaultResponseModel {
	private int total_count;
	private int current_page;
	private float user_amount;
	private List<PayRecordList> record_list;

	public PayRecordsResponseModel() {
	}

	public PayRecordsResponseModel(String name, String status, String err_msg, int total_count, int current_page, float user_amount, List<PayRecordList> record_list, String sessionid) {
		super(name, status, err_msg, sessionid);
		this.total_count = total_count;
		this.current_page = current_page;
		this.user_amount = user_amount;
		// Keeps the caller's list reference; with the no-argument constructor this field stays
		// null.
		this.record_list = record_list;
	}

	public float getUser_amount() {
		return user_amount;
	}

	public List<PayRecordList> getRecord_list() {
		return record_list;
	}
}
