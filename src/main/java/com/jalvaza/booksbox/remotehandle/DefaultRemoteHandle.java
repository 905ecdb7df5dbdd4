/*
 * Base for the request handles in this package. The constructor fills in the name and the response
 * model through subclass hooks, then builds a RemoteRM and a RequestEntity whose body is the JSON
 * as bytes. start sends that entity, cancel forwards to RemoteRM, and parseResponseData turns a
 * reply into either an error model or the provider's parsed object.
 */
package com.jalvaza.booksbox.remotehandle;

import android.util.Log;

import com.jalvaza.booksbox.common.HttpConstant;
import com.jalvaza.booksbox.model.RemoteRM;
import com.jalvaza.booksbox.model.RequestEntity;
import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;
import com.jalvaza.booksbox.ointerface.IRemoteHandle;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DefaultRemoteHandle implements IRemoteHandle {
	public RemoteRM remoteRM;
	public String name;
	public IDataProvider dataProvider;
	public RequestEntity requestEntity;

	public DefaultRequestModel requestParma;
	public DefaultResponseModel responseParma;
	public String jsonString;

	public DefaultRemoteHandle(IDataProvider dataProvider,
			DefaultRequestModel requestParma, String jsonSting) {
		// Order matters here: prepare reads name, jsonString and responseParma, so both hooks must
		// run before it. Hooks run before any subclass field initializers.
		setRequestName();
		this.dataProvider = dataProvider;
		this.requestParma = requestParma;
		this.jsonString = jsonSting;
		setResponseModel();
		prepare();
	}

	public abstract void setRequestName();

	/**
	 * Calling this again rebuilds the request, and any earlier RemoteRM is cancelled before it is
	 * replaced.
	 */
	public void prepare() {
		if (remoteRM != null) {
			remoteRM.cancel();
		}

		remoteRM = new RemoteRM(this.getDataProvider().getLogicService()
				.getContext(), this, this.responseParma);

		requestEntity = new RequestEntity();
		requestEntity.requestName = name;
		requestEntity.context = dataProvider.getLogicService().getContext();
		requestEntity.requestData = parseRequsetData(jsonString);
	}

	@Override
	public void cancel() {
		remoteRM.cancel();
	}

	@Override
	public IDataProvider getDataProvider() {
		return dataProvider;
	}

	@Override
	public void start() {
		// A start while RemoteRM is busy is dropped, not queued.
		if (!remoteRM.busy()) {
			remoteRM.requestRemote(requestEntity);
		}
	}

	/**
	 * Returns this so a caller can chain it before start.
	 */
	public IRemoteHandle modifyRequestEntity(String requestType, boolean isSSL) {
		if (requestEntity != null) {
			requestEntity.requestType = requestType;
			requestEntity.isSSL = isSSL;
		}
		return this;
	}

	@Override
	public void process(Object object) {
		dataProvider.process(object);
	}

	@Override
	public byte[] parseRequsetData(String jsonString) {
		byte[] bs = null;
		// A null body gives null request data.
		if (jsonString != null) {
			// the payload may carry passwords, so only the request name is logged
			Log.i("json11", "request " + name);
			bs = jsonString.getBytes();
		}
		return bs;

	}

	@Override
	public Object parseResponseData(byte[] responseData) throws JSONException {
		String jsonString = new String(responseData);
		// the payload may carry session ids, so only the request name is logged
		Log.i("json22", "response " + name);
		JSONObject jsonObject = new JSONObject(jsonString);
		String status = jsonObject.getString("status");
		Object object = null;

		// Any status other than the normal one becomes an error model built from err_msg and
		// sessionid. getString throws JSONException if status or either of those keys is missing.
		if (!status.equals(HttpConstant.status_normal)) {
			String sessionId = jsonObject.getString("sessionid");
			String err_msg = jsonObject.getString("err_msg");
			object = new DefaultResponseModel(name, status, err_msg, sessionId);
		} else {
			object = dataProvider.parserJson2Obj(jsonString);
		}
		return object;
	}
}
