/*
 * Remote handle for the BuyRecords request. It hands the provider, request model and JSON body to
 * DefaultRemoteHandle, and supplies an empty BuyRecordsResponseModel for the reply.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.BuyRecordsResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

/**
 * 我的购买记录
 * 
 */
public class BuyRecordRemotehandle extends DefaultRemoteHandle {

	public BuyRecordRemotehandle(IDataProvider dataProvider, DefaultRequestModel requestParma, String jsonSting) {
		super(dataProvider, requestParma,jsonSting);
	}

	@Override
	public void setRequestName() {
		name = "BuyRecords";

	}

	@Override
	public void setResponseModel() {
		this.responseParma = new BuyRecordsResponseModel();

	}

}
