/*
 * Runs the shared base request flow under the "Register" name, and expects a
 * RegisterUserResponseModel back. Both hooks are called from the base constructor before the
 * request entity is prepared.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.RegisterUserResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

public class RegisterRemotehandle extends DefaultRemoteHandle {

	public RegisterRemotehandle(IDataProvider dataProvider,
			DefaultRequestModel requestParma, String jsonSting) {

		super(dataProvider, requestParma, jsonSting);
	}

	@Override
	public void setResponseModel() {
		responseParma = new RegisterUserResponseModel();
	}

	@Override
	public void setRequestName() {
		this.name = "Register";
	}

}
