/*
 * Stand-in for the Sina Weibo SDK's com.weibo.net.Weibo (the SDK is not in any package registry).
 * It keeps the access token handed to it; it does not reach Weibo, and the SDK's sign-in and
 * share screens are not rebuilt, so share2weibo sends nothing and answers false.
 */
package com.weibo.net;

import android.app.Activity;

public class Weibo {
	private static Weibo weiboInstance = null;
	private AccessToken accessToken = null;

	public static synchronized Weibo getInstance() {
		if (weiboInstance == null) {
			weiboInstance = new Weibo();
		}
		return weiboInstance;
	}

	public void setAccessToken(AccessToken token) {
		accessToken = token;
	}

	/**
	 * Nothing is sent: always false.
	 */
	public boolean share2weibo(Activity activity, String accessToken, String tokenSecret,
			String content, String picPath) {
		return false;
	}
}
