/*
 * Sends an icon_url and icon_type under PostNameConstant.ChangeUserInfo; unlike the signature
 * request it carries no uid field.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 修改头像请求
 */
public class AlterUsericonRequestModel extends DefaultRequestModel {
	private String icon_url;
	private String icon_type;

	/**
	 * Both strings are stored as passed, null included.
	 */
	public AlterUsericonRequestModel(String icon_url, String icon_type) {
		super(PostNameConstant.ChangeUserInfo);
		this.icon_url = icon_url;
		this.icon_type = icon_type;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getIcon_type() {
		return icon_type;
	}
}
