/*
 * Binds the shared request flow in DefaultRemoteHandle to the "CheckUpdate" request name and a
 * CheckUpdateResponseModel. The base constructor runs both hooks before prepare builds the
 * request.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.CheckUpdateResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

public class CheckUpdateRemotehandle extends DefaultRemoteHandle{

	public CheckUpdateRemotehandle(IDataProvider dataProvider,
			DefaultRequestModel requestParma, String jsonSting) {
		super(dataProvider,requestParma,jsonSting);
	}

	@Override
	public void setRequestName() {
		this.name = "CheckUpdate";
	}

	

	@Override
	public void setResponseModel() {
		responseParma = new CheckUpdateResponseModel();
	}

}
