/*
 * Remote handle sending the request name BookList, the same name as BookListRemoteHandle, but it
 * supplies a CatalogListResponseModel, so the reply is read into a different model.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.CatalogListResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

public class CatalogListRemoteHandle extends DefaultRemoteHandle {
		
		public CatalogListRemoteHandle(IDataProvider dataProvider,DefaultRequestModel requestParma,String jsonSting) {
			super(dataProvider,requestParma,jsonSting);
			
		}

		@Override
		public void setRequestName() {

			name = "BookList";
		}

	
		@Override
		public void setResponseModel() {
			this.responseParma = new CatalogListResponseModel();

		}
}
