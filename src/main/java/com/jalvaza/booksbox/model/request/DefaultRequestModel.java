/*
 * Base of every request: the request name plus common fields copied from shared constants.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PhoneConstant;
import com.jalvaza.booksbox.common.SessionConstant;
import com.jalvaza.booksbox.ointerface.IRequestMode;

/**
 * 请求参数基类：每个请求都带的公共参数（请求名、版本、平台、会话）
 */
public class DefaultRequestModel implements IRequestMode {
	/**
	 * Public and mutable; subclasses such as BookListDetailRequestModel overwrite it after
	 * construction.
	 */
	public String name;
	public String app_ver = PhoneConstant.app_version;
	public String platform = PhoneConstant.platform;
	/**
	 * Copied when the object is built, so a session id changed in SessionConstant later is not
	 * seen by requests that already exist.
	 */
	public String sessionid = SessionConstant.sessionId;

	public DefaultRequestModel(String name) {
		this.name = name;
	}

	public String getRequestName() {
		return name;
	}

	public String getApp_ver() {
		return app_ver;
	}

	public String getPlatform() {
		return platform;
	}

	public String getSessionid() {
		return sessionid;
	}
}
