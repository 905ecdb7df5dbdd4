/*
 * Base of every reply: public name, status, err_msg and sessionid, serializable with a fixed
 * serialVersionUID.
 */
package com.jalvaza.booksbox.model.response;

import com.jalvaza.booksbox.ointerface.IResponseModel;

import java.io.Serializable;

/**
 * 返回数据基类：请求名、状态（"0"成功）、错误信息（Base64）、会话
 */
public class DefaultResponseModel implements IResponseModel, Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String status;
	public String err_msg;
	public String sessionid;

	/**
	 * Leaves all four fields null; the no-argument constructors of the subclasses rely on this
	 * one.
	 */
	public DefaultResponseModel() {
	}

	public DefaultResponseModel(String name, String status, String err_msg, String sessionid) {
		this.name = name;
		this.status = status;
		this.err_msg = err_msg;
		this.sessionid = sessionid;
	}

	public String getErr_msg() {
		return err_msg;
	}
}
