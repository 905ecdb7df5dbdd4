/*
 * Runs the shared base request flow under the "PayRecords" name, and uses a
 * PayRecordsResponseModel for the reply. Both values are set by the base constructor's hooks
 * before the request entity is built.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.PayRecordsResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

public class PayRecordRemotehandle extends DefaultRemoteHandle {

	public PayRecordRemotehandle(IDataProvider dataProvider,
			DefaultRequestModel requestParma, String jsonSting) {
		super(dataProvider, requestParma, jsonSting);
	}

	@Override
	public void setResponseModel() {
		responseParma = new PayRecordsResponseModel();

	}

	@Override
	public void setRequestName() {
		this.name = "PayRecords";
	}

}
