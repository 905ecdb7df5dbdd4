/*
 * Adds nothing to HttpRequestService; HTTPS comes only from the scheme of the address used.
 */
package com.jalvaza.booksbox.model.http;

import android.content.Context;

/**
 * 购买、充值等请求(RequestEntity.isSSL)。请求方式同HttpRequestService；
 * https地址得到HttpsURLConnection，使用系统的证书校验
 */
public class HttpsRequestService extends HttpRequestService {

	public HttpsRequestService(Context context) {
		super(context);
	}
}
