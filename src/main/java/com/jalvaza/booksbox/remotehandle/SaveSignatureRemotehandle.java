/*
 * Sends a "ChangeUserInfo" request through the shared base flow with an
 * AlterUserSignatureResponseModel. SaveHardiconRemotehandle uses the same request name, so only
 * the response model tells the two apart.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.AlterUserSignatureResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

public class SaveSignatureRemotehandle extends DefaultRemoteHandle {
	public SaveSignatureRemotehandle(IDataProvider dataProvider,
			DefaultRequestModel requestParma, String jsonSting) {
		super(dataProvider, requestParma, jsonSting);
	}

	@Override
	public void setResponseModel() {
		responseParma = new AlterUserSignatureResponseModel();
	}

	@Override
	public void setRequestName() {
		this.name = "ChangeUserInfo";
	}
}
