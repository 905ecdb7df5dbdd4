/*
 * Remote handle for the CardPay request. It passes its arguments to DefaultRemoteHandle, supplies
 * an empty CardPayResponseModel, and flags the request entity for SSL.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.CardPayResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

/**
 * 充值卡充值
 * 
 */
public class CardPayRemotehandle extends DefaultRemoteHandle {

	public CardPayRemotehandle(IDataProvider dataProvider, DefaultRequestModel requestParma, String jsonSting) {
		super(dataProvider, requestParma, jsonSting);
	}

	@Override
	public void setResponseModel() {
		this.responseParma = new CardPayResponseModel();

	}

	@Override
	public void setRequestName() {
		name = "CardPay";

	}

	@Override
	public void prepare() {
		// The base preparation runs first; only then is isSSL set on requestEntity.
		super.prepare();
		requestEntity.isSSL = true;
	}
}
