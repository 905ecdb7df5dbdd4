/*
 * Remote handle for the BookInfo request. It passes the provider, request model and JSON body to
 * DefaultRemoteHandle, and supplies an empty BookInfoResponseModel to fill.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.BookInfoResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

/**
 * 具体书籍信息
 */
public class BookDetailRemoteHandle extends DefaultRemoteHandle {

	public BookDetailRemoteHandle(IDataProvider dataProvider, DefaultRequestModel requestParma, String jsonSting) {
		super(dataProvider, requestParma, jsonSting);
	}

	@Override
	public void setResponseModel() {
		this.responseParma = new BookInfoResponseModel();
		
	}

	@Override
	public void setRequestName() {
		name = "BookInfo";
	}
}
