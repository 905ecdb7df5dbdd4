/*
 * Remote handle for the ChangePass request with an AlterLoginPassResponseModel. Its constructor
 * takes an extra int position, which it keeps in a field.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.AlterLoginPassResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

/**
 * 修改登录密码
 * 
 */
public class ChangeLoginPwdRemotehandle extends DefaultRemoteHandle {

	private int position;
	/**
	 * position sits between the request model and the JSON body in the argument list, and it is
	 * not passed to the base constructor.
	 */
	public ChangeLoginPwdRemotehandle(IDataProvider dataProvider,DefaultRequestModel requestParma,int position,String jsonSting) {
		super(dataProvider,requestParma,jsonSting);
		this.position = position;
	}

	@Override
	public void setResponseModel() {
		this.responseParma = new AlterLoginPassResponseModel();
		
	}

	@Override
	public void setRequestName() {
		name = "ChangePass";
		
	}

}
