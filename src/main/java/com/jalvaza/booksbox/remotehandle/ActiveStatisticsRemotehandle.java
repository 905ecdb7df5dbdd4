/*
 * Remote handle for the Activity request. It passes the provider, request model and JSON body
 * unchanged to DefaultRemoteHandle, and supplies the request name and an empty
 * ActiveStatisticsResponseModel.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.ActiveStatisticsResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

public class ActiveStatisticsRemotehandle extends DefaultRemoteHandle {

	public ActiveStatisticsRemotehandle(IDataProvider dataProvider,DefaultRequestModel requestParma,String jsonSting) {
		super(dataProvider,requestParma,jsonSting);
	}

	@Override
	public void setRequestName() {
		
		 name = "Activity";
	}

	@Override
	public void setResponseModel() {
		this.responseParma = new ActiveStatisticsResponseModel();
		
	}

}
