/*
 * Activation reply with no extra fields, only the inherited name, status, err_msg and sessionid.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 激活返回
 */
public class ActivationResponseModel extends DefaultResponseModel {

	public ActivationResponseModel() {
	}

	public ActivationResponseModel(String name, String status, String err_msg, String sessionid) {
		super(name, status, err_msg, sessionid);
	}
}
