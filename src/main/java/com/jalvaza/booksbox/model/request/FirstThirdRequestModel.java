/*
 * Requests the preview chapters for book bid under PostNameConstant.Preview; bid is stored
 * unchecked.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 试读前三章请求
 */
public class FirstThirdRequestModel extends DefaultRequestModel {
	private String bid;

	public FirstThirdRequestModel(String bid) {
		super(PostNameConstant.Preview);
		this.bid = bid;
	}

	public String getBid() {
		return bid;
	}
}
