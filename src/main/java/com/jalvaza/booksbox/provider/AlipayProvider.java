/*
 * Requests a top-up payment page. Network sends the amount with the common request fields through
 * an AlipayRemotehandle configured with modifyRequestEntity("POST", true), and parserJson2Obj
 * reads the reply, including pay_url. process hands a successful AlipayResponseModel under task id
 * 1006 to the logic service unchanged. A failed reply, or any other DefaultResponseModel, first
 * has its err_msg Base64-decoded in place and is then handed over too.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.common.PostNameConstant;
import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.AlipayResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.AlipayRemotehandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝充值：服务器返回支付页面地址pay_url
 */
public class AlipayProvider extends DefaultDataProvider {

	public AlipayProvider(Context context, ILogicService logicService) {
		super(context, logicService);
	}

	@Override
	public void process(Object object) {
		if (null != object && object instanceof AlipayResponseModel) {
			AlipayResponseModel alipayResponseModel = (AlipayResponseModel) object;
			if (HttpUtil.isReturnSuccess(alipayResponseModel)) {
				// A successful reply under any other task id is dropped without notifying the
				// logic service.
				switch (logicService.getTaskId()) {
				case 1006:
					requestSuccess(alipayResponseModel);
					break;
				default:
					break;
				}
			} else {
				requestErr(alipayResponseModel);
			}
		} else if (null != object && object instanceof DefaultResponseModel) {
			requestErr((DefaultResponseModel) object);
		} else {
			throw new RuntimeException("LogiProvider null ");
		}
	}

	private void requestErr(DefaultResponseModel alipayResponseModel) {
		// Overwrites err_msg on the model itself, so the logic service receives the decoded text
		// rather than the encoded form.
		String err_msg = Base64.decode(alipayResponseModel.getErr_msg());
		alipayResponseModel.err_msg = err_msg;
		logicService.process(alipayResponseModel);
	}

	private void requestSuccess(AlipayResponseModel alipayResponseModel) {
		logicService.process(alipayResponseModel);
	}

	// 网络请求，amount为充值金额
	public void Network(String amount) throws JSONException {
		DefaultRequestModel requestModel = new DefaultRequestModel(PostNameConstant.Alipay);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("amount", amount);
		jsonObject.put("app_ver", requestModel.getApp_ver());
		jsonObject.put("name", requestModel.getRequestName());
		jsonObject.put("platform", requestModel.getPlatform());
		jsonObject.put("sessionid", requestModel.getSessionid());
		new AlipayRemotehandle(this, requestModel, jsonObject.toString())
				.modifyRequestEntity("POST", true).start();
	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
		String requestName = jsonObj.getString("name");
		String status = jsonObj.getString("status");
		String err_msg = jsonObj.getString("err_msg");
		String sessionid = jsonObj.getString("sessionid");
		// pay_url is required by getString, so a reply without it, even an error reply, throws
		// JSONException here.
		String pay_url = jsonObj.getString("pay_url");
		return new AlipayResponseModel(requestName, status, err_msg, pay_url, sessionid);
	}

}
