/*
 * Remote handle for the Catalog request. It passes the provider, request model and JSON body to
 * DefaultRemoteHandle unchanged, and supplies an empty BookClassListResponseModel.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.BookClassListResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

public class BookclassRemoteHandle extends DefaultRemoteHandle {

	public BookclassRemoteHandle(IDataProvider dataProvider, DefaultRequestModel requestParma,String jsonSting) {
		super(dataProvider,requestParma,jsonSting);
	}

	@Override
	public void setResponseModel() {
		this.responseParma = new BookClassListResponseModel();
		
	}

	@Override
	public void setRequestName() {
		name = "Catalog";
	}

}
