/*
 * Sends one request and returns the whole response body as bytes. The address comes from the
 * static RequestEntity.url, while the method, body and name come from the entity. A non-2xx code
 * or any I/O problem surfaces as an exception, and the connection is always disconnected in
 * finally.
 */
package com.jalvaza.booksbox.model.http;

import android.content.Context;

import com.jalvaza.booksbox.common.HttpConstant;
import com.jalvaza.booksbox.model.RequestEntity;
import com.jalvaza.booksbox.ointerface.IRequestService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向RequestEntity.url发送请求数据，返回应答的全部内容；任何失败都抛出异常，由RemoteRM重试
 */
public class HttpRequestService implements IRequestService {
	public Context context;

	public HttpRequestService(Context context) {
		this.context = context;
	}

	@Override
	public byte[] doRequest(RequestEntity entity) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(RequestEntity.url).openConnection();
		try {
			conn.setConnectTimeout(HttpConstant.HTTP_CONNECTION_TIMEOUT);
			conn.setReadTimeout(HttpConstant.HTTP_SO_TIMEOUT);
			conn.setUseCaches(false);
			// Any requestType other than GET is sent as a POST with a JSON body.
			if (HttpConstant.request_GET.equals(entity.requestType)) {
				conn.setRequestMethod(HttpConstant.request_GET);
			} else {
				conn.setRequestMethod(HttpConstant.request_POST);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				// A null body is sent as zero bytes; for example, a POST with a Content-Length of
				// 0.
				byte[] data = entity.requestData == null ? new byte[0] : entity.requestData;
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.flush();
				out.close();
			}
			int code = conn.getResponseCode();
			// Codes outside 200 to 299, such as 304 or 404, raise an IOException that names the
			// request.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + entity.requestName);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[HttpConstant.HTTP_SOCKET_BUFFER_SIZE];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return bos.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
