/*
 * Runs the shared base request flow under the "Login" name, with a LoginResponseModel as its
 * response model. Both values are set by hooks that the base constructor calls before prepare.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.LoginResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

public class LoginRemoteHandle extends DefaultRemoteHandle {


	public LoginRemoteHandle(IDataProvider dataProvider,DefaultRequestModel requestParma,
			String jsonSting) {
		super(dataProvider,requestParma,jsonSting);
	}

	@Override
	public void setResponseModel() {
		responseParma = new LoginResponseModel();
		
	}

	@Override
	public void setRequestName() {
		this.name = "Login";
	}
	
}
