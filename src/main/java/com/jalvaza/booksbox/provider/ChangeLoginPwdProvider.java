/*
 * Sends a login-password or pay-password change to the server and turns the reply into a response
 * model for the logic service. Network saves the new password and the position. It then builds
 * either the pay-password request or the login-password request, each with its own JSON keys, and
 * starts the matching remote handle. parserJson2Obj repeats the same hasSetPayPwd and position
 * test to choose the model type, and process then dispatches on the logic service's task id.
 * Network must run before a reply is parsed, because parserJson2Obj reads the saved position and
 * requestSuccess reads loginpass.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.request.AlterLoginPassRequestModel;
import com.jalvaza.booksbox.model.request.AlterPayPassRequestModel;
import com.jalvaza.booksbox.model.response.AlterLoginPassResponseModel;
import com.jalvaza.booksbox.model.response.AlterPayPassResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.ChangeLoginPwdRemotehandle;
import com.jalvaza.booksbox.remotehandle.ChangePayPwdRemotehandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;
import com.jalvaza.booksbox.utils.SaveLoginParam;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeLoginPwdProvider extends DefaultDataProvider {
	/**
	 * Saved by Network so that requestSuccess can store the new password once the server accepts
	 * it.
	 */
	private String loginpass;
	/**
	 * Saved by Network so that parserJson2Obj can compare it with 1016 again and parse the reply
	 * as the same kind of request that was sent.
	 */
	private int position;

	public ChangeLoginPwdProvider(Context context, ILogicService logicService) {
		super(context, logicService);
	}

	@Override
	public void process(Object object) {
		// Only DefaultResponseModel values are handled; null or any other type reaches the
		// RuntimeException below.
		if (object != null && object instanceof DefaultResponseModel) {
			if (object instanceof AlterLoginPassResponseModel) {
				AlterLoginPassResponseModel alterLoginPassResponseModel = (AlterLoginPassResponseModel) object;
				// A successful login-pass model is dispatched by task id and then returns, so a
				// task id other than 1012 or 1013 forwards nothing. Any other model type, or a
				// failed status, falls through to requestErr.
				if (HttpUtil.isReturnSuccess(alterLoginPassResponseModel)) {
					switch (logicService.getTaskId()) {

					case 1012:
						requestSuccess(alterLoginPassResponseModel);
						break;
					case 1013:
						requestPayPwdSuccess(alterLoginPassResponseModel);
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

	private void requestErr(DefaultResponseModel alterLoginPassResponseModel) {
		// err_msg arrives encoded and is decoded in place before the model is passed on, so the
		// logic service reads plain text.
		String err_msg = Base64.decode(alterLoginPassResponseModel.getErr_msg());
		alterLoginPassResponseModel.err_msg = err_msg;
		logicService.process(alterLoginPassResponseModel);
	}

	// 成功
	private void requestSuccess(AlterLoginPassResponseModel alterLoginPassResponseModel) {
		// Writes the new password into the shared default user and the saved login parameters, so
		// a later automatic login uses it instead of the old one.
		User user = User.getDefaultUser();
		user.userPwd = loginpass;
		SaveLoginParam.saveParam(context, user.userName, user.userPwd);
		logicService.process(alterLoginPassResponseModel);
	}

	// 1013
	private void requestPayPwdSuccess(AlterLoginPassResponseModel alterLoginPassResponseModel) {
		logicService.process(alterLoginPassResponseModel);
	}

	public void Network(String oldPwd, String loginpass, String telnumber, String authcode, int position)
			throws JSONException {
		this.loginpass = loginpass;
		this.position = position;
		// Both conditions must hold; when position is 1016 but no pay password has been set yet,
		// the login-password branch below is taken.
		if (User.getDefaultUser().hasSetPayPwd && position == 1016) {
			// 说明已经设置过支付密码
			AlterPayPassRequestModel requestModel = new AlterPayPassRequestModel(oldPwd, loginpass, authcode,
					telnumber);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("old_pay_pwd", requestModel.getOld_pay_pwd());
			jsonObject.put("new_pay_pwd", requestModel.getNew_pay_pwd());
			jsonObject.put("authcode", requestModel.getAuthcode());

			jsonObject.put("tel", requestModel.getTel());

			jsonObject.put("app_ver", requestModel.getApp_ver());
			jsonObject.put("name", requestModel.getRequestName());
			jsonObject.put("platform", requestModel.getPlatform());
			jsonObject.put("sessionid", requestModel.getSessionid());

			// The position is passed on to the handle together with the request model and the JSON
			// body.
			new ChangePayPwdRemotehandle(this, requestModel, position, jsonObject.toString()).start();

		} else {

			AlterLoginPassRequestModel requestModel = new AlterLoginPassRequestModel(oldPwd, loginpass, authcode,
					telnumber);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("old_pwd", requestModel.getOld_pwd());
			jsonObject.put("new_pwd", requestModel.getNew_pwd());
			jsonObject.put("authcode", requestModel.getAuthcode());

			jsonObject.put("tel", requestModel.getTel());

			jsonObject.put("app_ver", requestModel.getApp_ver());
			jsonObject.put("name", requestModel.getRequestName());
			jsonObject.put("platform", requestModel.getPlatform());
			jsonObject.put("sessionid", requestModel.getSessionid());

			new ChangeLoginPwdRemotehandle(this, requestModel, position, jsonObject.toString()).start();
		}
	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {
		// Same test as in Network, read again at parse time, so a change to hasSetPayPwd between
		// sending and parsing picks the other model type. Both branches read the same four keys,
		// and getString throws JSONException if any of them is missing.
		if (User.getDefaultUser().hasSetPayPwd && position == 1016) {
			JSONObject jsonObj = new JSONObject(jsonString);
			String requestName = jsonObj.getString("name");
			String status = jsonObj.getString("status");
			String err_msg = jsonObj.getString("err_msg");
			String sessionid = jsonObj.getString("sessionid");
			return new AlterPayPassResponseModel(requestName, status, err_msg, sessionid);

		} else {
			JSONObject jsonObj = new JSONObject(jsonString);
			String requestName = jsonObj.getString("name");
			String status = jsonObj.getString("status");
			String err_msg = jsonObj.getString("err_msg");
			String sessionid = jsonObj.getString("sessionid");
			return new AlterLoginPassResponseModel(requestName, status, err_msg, sessionid);
		}
	}

}
