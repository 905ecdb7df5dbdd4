/*
 * Holds one request's body, method (POST by default), name and SSL flag; url is static, so all
 * instances share one value.
 */
package com.jalvaza.booksbox.model;

import android.content.Context;

import com.jalvaza.booksbox.common.HttpConstant;

public class RequestEntity
{
	public Context context = null;
	public static String url = HttpConstant.pathwww;
	public String requestType = "POST";
	public byte[] requestData;
	public String requestName;
	public boolean isSSL = false;
	
}
