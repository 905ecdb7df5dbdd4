/*
 * Runs the shared base request flow under the "resource" name with a ResourceResponseModel. Its
 * constructor accepts only a ResourceRequestModel, which narrows the request type that the base
 * class takes.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.ResourceRequestModel;
import com.jalvaza.booksbox.model.response.ResourceResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

public class ResourceRemoteHandle extends DefaultRemoteHandle {

	public ResourceRemoteHandle(IDataProvider dataProvider,ResourceRequestModel requestParma,String jsonSting) {

		super(dataProvider, requestParma,jsonSting);
		
	}

	@Override
	public void setRequestName() {
		this.name = "resource";
	}

	@Override
	public void setResponseModel() {
		responseParma = new ResourceResponseModel();
	}

}
