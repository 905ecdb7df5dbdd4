/*
 * Requests one page of recharge records under PostNameConstant.PayRecords, using the same int
 * paging as BuyRecordsRequestModel.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 充值记录请求
 */
public class PayRecordsRequestModel extends DefaultRequestModel {
	/**
	 * Primitive ints, so neither page value can be null.
	 */
	private int page;
	private int per_page;

	public PayRecordsRequestModel(int page, int per_page) {
		super(PostNameConstant.PayRecords);
		this.page = page;
		this.per_page = per_page;
	}

	public int getPage() {
		return page;
	}

	public int getPer_page() {
		return per_page;
	}
}
