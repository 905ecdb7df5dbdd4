/*
 * Remote handle for the List request. It forwards its arguments unchanged to DefaultRemoteHandle
 * and supplies an empty BookListDetailResponseModel for the reply.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.BookListDetailResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

/**
 * 具体书单详情
 */
public class BookListDetailRemoteHandle extends DefaultRemoteHandle {

	public BookListDetailRemoteHandle(IDataProvider dataProvider, DefaultRequestModel requestParma, String jsonSting) {
		super(dataProvider, requestParma, jsonSting);
	}

	@Override
	public void setResponseModel() {
		this.responseParma = new BookListDetailResponseModel();
		
	}

	@Override
	public void setRequestName() {
		name = "List";
	}
}
