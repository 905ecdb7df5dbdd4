/*
 * Icon change reply with no fields beyond those DefaultResponseModel declares.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 修改头像返回
 */
public class AlterUsericonResponseModel extends DefaultResponseModel {

	public AlterUsericonResponseModel() {
	}

	public AlterUsericonResponseModel(String name, String status, String err_msg, String sessionid) {
		super(name, status, err_msg, sessionid);
	}
}
