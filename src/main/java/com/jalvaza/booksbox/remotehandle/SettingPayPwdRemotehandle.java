/*
 * Runs the shared base request flow under the "ChangePayPass" name, with a
 * SettingPayPassResponseModel for the reply. Both values are set by the base constructor's hooks
 * before prepare builds the request.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.SettingPayPassResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

public class SettingPayPwdRemotehandle extends DefaultRemoteHandle{

	public SettingPayPwdRemotehandle(IDataProvider dataProvider,
			DefaultRequestModel requestParma, String jsonSting) {
		super(dataProvider, requestParma, jsonSting);
	}

	@Override
	public void setRequestName() {
		this.name="ChangePayPass";
	}

	@Override
	public void setResponseModel() {
		responseParma = new SettingPayPassResponseModel();

	}

}
