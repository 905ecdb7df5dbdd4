/*
 * Remote handle for the BookList request with a BookListResponseModel. CatalogListRemoteHandle
 * sends the same request name but expects a CatalogListResponseModel.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.BookListResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

/**
 * 获取 书单
 */
public class BookListRemoteHandle extends DefaultRemoteHandle {

	public BookListRemoteHandle(IDataProvider dataProvider, DefaultRequestModel requestParma, String jsonSting) {
		super(dataProvider, requestParma, jsonSting);
	}

	@Override
	public void setResponseModel() {
		this.responseParma = new BookListResponseModel();
		
	}

	@Override
	public void setRequestName() {
		name = "BookList";
	}
	
}
