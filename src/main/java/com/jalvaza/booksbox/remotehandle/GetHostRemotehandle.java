/*
 * Runs the shared base request flow under the "Interface" name, with a GetHostsResponseModel as
 * its response model. Both values are set by hooks that the base constructor calls before prepare.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.GetHostsResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

public class GetHostRemotehandle extends DefaultRemoteHandle{

	public GetHostRemotehandle(IDataProvider dataProvider,DefaultRequestModel requestParma,
			String jsonSting) {
		super(dataProvider,requestParma,jsonSting);
	}

	@Override
	public void setResponseModel() {
		responseParma = new GetHostsResponseModel();
	}

	@Override
	public void setRequestName() {
		this.name = "Interface";
	}

}
