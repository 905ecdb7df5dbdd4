/*
 * Sends a forgotten-login-password reset with the user name, new password, phone number and auth
 * code, and maps the reply to a FindLoginPwdResponseModel. Network builds the JSON and starts the
 * remote handle, and parserJson2Obj reads the four common reply keys. process forwards a
 * successful reply for task id 1018 unchanged, and any failed reply after decoding its err_msg.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.model.request.FindLoginPwdRequestModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.response.FindLoginPwdResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.FindLoginPwdRemotehandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FindLogPwdProvider extends DefaultDataProvider {

	public FindLogPwdProvider(Context context, ILogicService logicService) {
		super(context, logicService);
	}

	@Override
	public void process(Object object) {
		if (object != null && object instanceof DefaultResponseModel) {
			if (object instanceof FindLoginPwdResponseModel) {
				FindLoginPwdResponseModel findLoginPwdResponseModel = (FindLoginPwdResponseModel) object;
				// A successful reply under any other task id returns without the logic service
				// being called.
				if (HttpUtil.isReturnSuccess(findLoginPwdResponseModel)) {
					switch (logicService.getTaskId()) {

					case 1018:
						requestSuccess(findLoginPwdResponseModel);
						break;
					}
					return;
				}
			}

			requestErr((DefaultResponseModel) object);

			return;
		}

		throw new RuntimeException("LogiProvider null ");

	}

	private void requestErr(DefaultResponseModel findLoginPwdResponseModel) {
		// Decodes the encoded error text in place so the logic service receives readable text.
		String err_msg = Base64.decode(findLoginPwdResponseModel.getErr_msg());
		findLoginPwdResponseModel.err_msg = err_msg;
		logicService.process(findLoginPwdResponseModel);
	}

	private void requestSuccess(FindLoginPwdResponseModel findLoginPwdResponseModel) {
		logicService.process(findLoginPwdResponseModel);
	}

	public void Network(String uname, String pwd, String telnumber, String authcode) throws JSONException {
		FindLoginPwdRequestModel requestModel = new FindLoginPwdRequestModel(uname, pwd, telnumber, authcode);
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("uname", requestModel.getUname());
		// The new password is sent under the key "pwd", read from getNew_pwd.
		jsonObject.put("pwd", requestModel.getNew_pwd());
		jsonObject.put("authcode", requestModel.getAuthcode());

		jsonObject.put("tel", requestModel.getTel());

		jsonObject.put("app_ver", requestModel.getApp_ver());
		jsonObject.put("name", requestModel.getRequestName());
		jsonObject.put("platform", requestModel.getPlatform());
		jsonObject.put("sessionid", requestModel.getSessionid());

		new FindLoginPwdRemotehandle(this, requestModel, jsonObject.toString()).start();
	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
		String requestName = jsonObj.getString("name");
		String status = jsonObj.getString("status");
		String err_msg = jsonObj.getString("err_msg");
		String sessionid = jsonObj.getString("sessionid");
		// getString throws JSONException if name, status, err_msg or sessionid is missing.
		return new FindLoginPwdResponseModel(requestName, status, err_msg, sessionid);
	}

}
