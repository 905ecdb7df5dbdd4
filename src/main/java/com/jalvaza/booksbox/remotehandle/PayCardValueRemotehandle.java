/*
 * Runs the shared base request flow under the "PayCardType" name, and uses a CardTypeResponseModel
 * for the reply. Both values are set by the base constructor's hooks before the request entity is
 * built.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.CardTypeResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

public class PayCardValueRemotehandle extends DefaultRemoteHandle {

	public PayCardValueRemotehandle(IDataProvider dataProvider,
			DefaultRequestModel requestParma, String jsonSting) {
		super(dataProvider, requestParma, jsonSting);
	}

	@Override
	public void setResponseModel() {
		responseParma = new CardTypeResponseModel();

	}

	@Override
	public void setRequestName() {
		this.name = "PayCardType";
	}

}
