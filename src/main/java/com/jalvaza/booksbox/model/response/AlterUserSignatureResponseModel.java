/*
 * Signature change reply that holds only the inherited name, status, err_msg and sessionid.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 修改签名返回
 */
public class AlterUserSignatureResponseModel extends DefaultResponseModel {

	public AlterUserSignatureResponseModel() {
	}

	public AlterUserSignatureResponseModel(String name, String status, String err_msg, String sessionid) {
		super(name, status, err_msg, sessionid);
	}
}
