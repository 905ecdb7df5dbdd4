/*
 * Remote handle for the authcode request. The name is all lowercase, unlike most request names
 * here. It passes its arguments to DefaultRemoteHandle and supplies an empty
 * AuthCodeResponseModel.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.AuthCodeResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

public class AuthcodeRemotehandle extends DefaultRemoteHandle {
	
	public AuthcodeRemotehandle(IDataProvider dataProvider,DefaultRequestModel requestParma,String jsonSting) {
		super(dataProvider,requestParma,jsonSting);
	}
	
	@Override
	public void setResponseModel() {
		this.responseParma = new AuthCodeResponseModel();
	}

	@Override
	public void setRequestName() {
		name="authcode";
	}


}
