/*
 * Sends a "ChangeUserInfo" request through the shared base flow with an
 * AlterUsericonResponseModel. SaveSignatureRemotehandle uses the same request name and differs
 * only in its response model.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.AlterUsericonResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

public class SaveHardiconRemotehandle extends DefaultRemoteHandle {
	public SaveHardiconRemotehandle(IDataProvider dataProvider,
			DefaultRequestModel requestParma, String jsonSting) {
		super(dataProvider, requestParma, jsonSting);
	}

	@Override
	public void setResponseModel() {
		responseParma = new AlterUsericonResponseModel();
	}
	@Override
	public void setRequestName() {
		this.name = "ChangeUserInfo";
	}
}
