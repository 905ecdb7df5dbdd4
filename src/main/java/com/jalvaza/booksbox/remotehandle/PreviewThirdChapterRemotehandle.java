/*
 * Runs the shared base request flow under the "Preview" name with a FirstThirdResponseModel. These
 * are the same name and response model that TextRemoteHandle uses, so the two classes build
 * matching requests for the same arguments.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.FirstThirdResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

public class PreviewThirdChapterRemotehandle extends DefaultRemoteHandle {

	public PreviewThirdChapterRemotehandle(IDataProvider dataProvider,
			DefaultRequestModel requestParma, String jsonSting) {
		super(dataProvider, requestParma, jsonSting);
	}

	@Override
	public void setResponseModel() {
		responseParma = new FirstThirdResponseModel();
	}

	@Override
	public void setRequestName() {
		this.name = "Preview";
	}

	

}
