/*
 * Stand-in for the Sina Weibo SDK's com.weibo.net.AccessToken (the SDK is not in any package
 * registry). It only holds the token, secret and expiry that SNSAccountHelper stores; it does not
 * reach Weibo.
 */
package com.weibo.net;

public class AccessToken {
	private String token;
	private String secret;
	private long expiresIn;

	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}
}
