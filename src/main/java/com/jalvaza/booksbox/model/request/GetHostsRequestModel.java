/*
 * Asks for the server host list under PostNameConstant.GETHOSTS, sending appver in addition to the
 * inherited app_ver field.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 获取hosts请求
 */
public class GetHostsRequestModel extends DefaultRequestModel {
	private String appver;

	public GetHostsRequestModel(String appver) {
		super(PostNameConstant.GETHOSTS);
		this.appver = appver;
	}

	public String getAppver() {
		return appver;
	}
}
