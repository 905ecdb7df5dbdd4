/*
 * Remote handle for the ChangePayPass request with an AlterPayPassResponseModel. Its constructor
 * takes an extra int position, which it stores in a field.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.AlterPayPassResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

/**
 * 修改支付密码
 * 
 */
public class ChangePayPwdRemotehandle extends DefaultRemoteHandle {
	private int position;
	/**
	 * position comes between the request model and the JSON string, and only the other three
	 * arguments go to DefaultRemoteHandle.
	 */
	public ChangePayPwdRemotehandle(IDataProvider dataProvider,DefaultRequestModel requestParma,int position,String jsonSting) {
		super(dataProvider,requestParma,jsonSting);
		this.position = position;
	}

	@Override
	public void setResponseModel() {
		this.responseParma = new AlterPayPassResponseModel();
		
	}

	@Override
	public void setRequestName() {
		name = "ChangePayPass";
		
	}

}
