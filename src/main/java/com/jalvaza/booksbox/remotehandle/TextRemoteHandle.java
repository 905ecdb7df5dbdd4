/*
 * Runs the shared base request flow under the "Preview" name with a FirstThirdResponseModel. This
 * is the same pairing that PreviewThirdChapterRemotehandle uses, and both hooks run from the base
 * constructor.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.FirstThirdResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

public class TextRemoteHandle extends DefaultRemoteHandle {

	public TextRemoteHandle(IDataProvider dataProvider,DefaultRequestModel requestParma,
			String jsonSting) {
		super(dataProvider,requestParma, jsonSting);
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
