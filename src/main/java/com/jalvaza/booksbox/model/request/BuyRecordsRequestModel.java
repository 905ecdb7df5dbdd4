/*
 * Requests one page of purchase records under PostNameConstant.BuyRecords.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 购书记录请求
 */
public class BuyRecordsRequestModel extends DefaultRequestModel {
	/**
	 * Primitive ints, unlike the Integer paging in SearchRequestModel, so they can never be null.
	 */
	private int page;
	private int per_page;

	public BuyRecordsRequestModel(int page, int per_page) {
		super(PostNameConstant.BuyRecords);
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
