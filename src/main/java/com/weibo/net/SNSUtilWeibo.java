/*
 * Loads any saved Sina token on construction and installs it on the shared Weibo instance;
 * logoutWeibo undoes this by clearing the storage, the field and that instance's token.
 */
package com.weibo.net;

import android.content.Context;

public class SNSUtilWeibo {
	private Weibo weibo;
	public AccessToken accessToken ;
	private Context context;
	
	public SNSUtilWeibo(Context context){
		this.context=context;
		accessToken = SNSAccountHelper.getSinaAccessToken(context);
		if( accessToken!=null){
			Weibo.getInstance().setAccessToken( accessToken );
		}
	}
	
	/**
	 * 退出账号
	 */
	public void logoutWeibo() {
		SNSAccountHelper.saveSinaAccessToken( context , null );
		accessToken = null ;
		Weibo.getInstance().setAccessToken( null );
	}
}
