/*
 * Remote handle for the BuyBook request. It passes its arguments to DefaultRemoteHandle, supplies
 * an empty BuyBookResponseModel, and marks the request entity as SSL.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.BuyBookResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

public class BookBuyRemoteHandle extends DefaultRemoteHandle {

	public BookBuyRemoteHandle(IDataProvider dataProvider,DefaultRequestModel requestParma,String jsonSting) {
		super(dataProvider, requestParma,jsonSting);
	}

	@Override
	public void setResponseModel() {
		this.responseParma = new BuyBookResponseModel();
	}

	@Override
	public void setRequestName() {
		name = "BuyBook";
	}

	@Override
	public void prepare() {
		// The inherited preparation runs before the SSL flag is set on requestEntity.
		super.prepare();
		requestEntity.isSSL = true;
	}
}
