/*
 * One server entry: host, uri and two int flags, isActive and isPrimary.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 备用服务器地址
 */
public class HostInfo {
	private String host;
	private String uri;
	/**
	 * These flags are ints rather than booleans, and this class does not say which values mean
	 * yes, so compare them with what the server sends.
	 */
	private int isActive;
	private int isPrimary;

	public HostInfo() {
	}

	public String getHost() {
		return host;
	}

	public String getUri() {
		return uri;
	}

	public int getIsActive() {
		return isActive;
	}

	public int getIsPrimary() {
		return isPrimary;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}

	public void setIsPrimary(int isPrimary) {
		this.isPrimary = isPrimary;
	}
}
