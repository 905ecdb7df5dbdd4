/*
 * Remote handle that passes the provider, request model and JSON body to DefaultRemoteHandle. It
 * sets its request name and an empty AlipayResponseModel, and turns on SSL for its request entity.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.AlipayResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

public class AlipayRemotehandle extends DefaultRemoteHandle {
	
	public AlipayRemotehandle(IDataProvider dataProvider,DefaultRequestModel requestParma,String jsonSting) {
		super(dataProvider,requestParma,jsonSting);
	}
	
	@Override
	public void setResponseModel() {
		this.responseParma = new AlipayResponseModel();
		
	}

	@Override
	public void setRequestName() {
		name="Alipay";
	}

	@Override
	public void prepare() {
		// Runs the inherited preparation first, then sets the SSL flag on the resulting
		// requestEntity. All other setup stays as DefaultRemoteHandle defines it.
		super.prepare();
		requestEntity.isSSL = true;
	}
}
