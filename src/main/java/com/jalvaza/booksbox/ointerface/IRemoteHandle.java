/*
 * Remote request lifecycle: build request bytes from a URL, parse response bytes into an object,
 * process that object, with prepare, start and cancel steps and access to an IDataProvider.
 */
package com.jalvaza.booksbox.ointerface;

import org.json.JSONException;

public interface IRemoteHandle {
	public byte[] parseRequsetData(String url);

	public void setResponseModel();

	public Object parseResponseData(byte[] responseData) throws JSONException;

	public void process(Object data);

	public void prepare();

	public void start();

	public void cancel();

	public IDataProvider getDataProvider();
}
