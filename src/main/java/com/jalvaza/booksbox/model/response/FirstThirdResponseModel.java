/*
 * Preview reply whose public chapter123 list holds Chapter123 entries; the list is null if built
 * with the no-argument constructor.
 */
package com.jalvaza.booksbox.model.response;

import java.util.List;

/**
 * 试读前三章返回
 */
public class FirstThirdResponseModel extends DefaultResponseModel {
	public List<Chapter123> chapter123;

	public FirstThirdResponseModel() {
	}

	public FirstThirdResponseModel(String name, String status, String err_msg, List<Chapter123> chapter123, String sessionid) {
		super(name, status, err_msg, sessionid);
		this.chapter123 = chapter123;
	}
}
