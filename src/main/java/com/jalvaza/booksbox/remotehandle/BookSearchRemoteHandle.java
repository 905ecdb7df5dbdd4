/*
 * Remote handle for the Search request. It passes the provider, request model and JSON body to
 * DefaultRemoteHandle, and supplies an empty SearchResponseModel to fill.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.SearchResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

/**
 * 搜索
 */
public class BookSearchRemoteHandle extends DefaultRemoteHandle {

	public BookSearchRemoteHandle(IDataProvider dataProvider, DefaultRequestModel requestParma, String jsonSting) {
		super(dataProvider, requestParma, jsonSting);
	}

	@Override
	public void setResponseModel() {
		this.responseParma = new SearchResponseModel();
		
	}

	@Override
	public void setRequestName() {
		name = "Search";
	}
	
}
