/*
 * Runs the shared base request flow under the "RecoverPassword" name, and expects a
 * FindLoginPwdResponseModel back. Both hooks are called from the base constructor before the
 * request entity is prepared.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.FindLoginPwdResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

public class FindLoginPwdRemotehandle extends DefaultRemoteHandle {

	public FindLoginPwdRemotehandle(IDataProvider dataProvider, DefaultRequestModel requestParma,String jsonSting) {
		super(dataProvider,requestParma, jsonSting);
	}
	@Override
	public void setResponseModel() {
		responseParma = new  FindLoginPwdResponseModel();
	}

	@Override
	public void setRequestName() {
		this.name = "RecoverPassword";
	}

}
