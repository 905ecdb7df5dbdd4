/*
 * Asks the server to send a verification code to a phone number. getAuthcode sends tel and place
 * with the common request fields through an AuthcodeRemotehandle, and the reply, parsed into an
 * AuthCodeResponseModel by parserJson2Obj, comes back to process. A success under task id 1002
 * goes to the logic service as it is. Failures and plain DefaultResponseModels have err_msg
 * Base64-decoded in place first, and null or any other object throws.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.common.PostNameConstant;
import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.AuthCodeResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.AuthcodeRemotehandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码
 */
public class AuthcodeProvider extends DefaultDataProvider {

	public AuthcodeProvider(Context context, ILogicService logicService) {
		super(context, logicService);
	}

	@Override
	public void process(Object object) {
		if (null != object && object instanceof AuthCodeResponseModel) {
			AuthCodeResponseModel authCodeResponseModel = (AuthCodeResponseModel) object;
			if (HttpUtil.isReturnSuccess(authCodeResponseModel)) {
				// A successful reply under any other task id is dropped, and the logic service
				// hears nothing.
				switch (logicService.getTaskId()) {
				case 1002:
					requestSuccess(authCodeResponseModel);
					break;
				default:
					break;
				}
			} else {
				requestErr(authCodeResponseModel);
			}
		} else if (null != object && object instanceof DefaultResponseModel) {
			requestErr((DefaultResponseModel) object);
		} else {
			throw new RuntimeException("LogiProvider null ");
		}
	}

	private void requestErr(DefaultResponseModel authCodeResponseModel) {
		// Decodes err_msg on the same object that is passed on, so callers of the logic service
		// never see the encoded form.
		String err_msg = Base64.decode(authCodeResponseModel.getErr_msg());
		authCodeResponseModel.err_msg = err_msg;
		logicService.process(authCodeResponseModel);
	}

	private void requestSuccess(AuthCodeResponseModel authCodeResponseModel) {
		logicService.process(authCodeResponseModel);
	}

	/**
	 * 向手机号tel发送验证码
	 */
	public void getAuthcode(String tel, String place) throws JSONException {
		DefaultRequestModel requestModel = new DefaultRequestModel(PostNameConstant.AuthCode);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("tel", tel);
		jsonObject.put("place", place);
		jsonObject.put("app_ver", requestModel.getApp_ver());
		jsonObject.put("name", requestModel.getRequestName());
		jsonObject.put("platform", requestModel.getPlatform());
		jsonObject.put("sessionid", requestModel.getSessionid());
		new AuthcodeRemotehandle(this, requestModel, jsonObject.toString()).start();
	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {
		// All four keys must be present; a missing one throws JSONException before any model
		// exists.
		JSONObject jsonObj = new JSONObject(jsonString);
		String requestName = jsonObj.getString("name");
		String status = jsonObj.getString("status");
		String err_msg = jsonObj.getString("err_msg");
		String sessionid = jsonObj.getString("sessionid");
		return new AuthCodeResponseModel(requestName, status, err_msg, sessionid);
	}

}
