/*
 * Update-check reply that adds a new version, content text and a download url.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 检查更新返回
 */
public class CheckUpdateResponseModel extends DefaultResponseModel {
	private String newver;
	private String content;
	private String url;

	public CheckUpdateResponseModel() {
	}

	/**
	 * newver, content and url come before sessionid in the parameter list.
	 */
	public CheckUpdateResponseModel(String name, String status, String err_msg, String newver, String content, String url, String sessionid) {
		super(name, status, err_msg, sessionid);
		this.newver = newver;
		this.content = content;
		this.url = url;
	}

	public String getNewver() {
		return newver;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * content is the only field with a setter, so it alone can be replaced after construction.
	 */
	public void setContent(String content) {
		this.content = content;
	}
}
