/*
 * Remote handle for the ChannelInfo request. It passes the provider, request model and JSON body
 * to DefaultRemoteHandle unchanged, and fills in the request name and a fresh
 * ActivationResponseModel.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.ActivationResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

/**
 * 激活请求
 * 
 */
public class ActivationRemotehandle extends DefaultRemoteHandle {

	public ActivationRemotehandle(IDataProvider dataProvider,DefaultRequestModel requestParma,String jsonString) {
		super(dataProvider,requestParma,jsonString);
	}

	@Override
	public void setRequestName() {
		
		 name = "ChannelInfo";
	}

	@Override
	public void setResponseModel() {
		this.responseParma = new ActivationResponseModel();
		
	}
}
