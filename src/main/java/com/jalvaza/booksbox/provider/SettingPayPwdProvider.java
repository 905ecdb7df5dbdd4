/*
 * Sets the payment password and handles the reply. Network builds the request model from the
 * password, puts its fields into a JSON body under new_pay_pwd and the common keys, and starts a
 * SettingPayPwdRemotehandle with this provider. process sends a successful reply for task 1014 to
 * requestSuccess, which marks the default user as having a payment password and then forwards the
 * reply. Error replies, and any other DefaultResponseModel, are forwarded with their message
 * Base64-decoded. parserJson2Obj builds the response model from the reply JSON.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.request.SettingPayPassRequestModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.response.SettingPayPassResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.SettingPayPwdRemotehandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易设置
 */
public class SettingPayPwdProvider extends DefaultDataProvider {

	private String paypwd;
	
	public SettingPayPwdProvider(Context context, ILogicService service) {
		super(context, service);
	}

	@Override
	public void process(Object data) {
		// A null input, or one that is not a DefaultResponseModel, throws a RuntimeException. A
		// DefaultResponseModel of a different type goes down the error path.
		if (data == null || !(data instanceof SettingPayPassResponseModel)) {
			if (data == null || !(data instanceof DefaultResponseModel))
				throw new RuntimeException("LogiProvider null ");
			else {
				requestErr((DefaultResponseModel)data);
			}
		} else {
			SettingPayPassResponseModel responseModel = (SettingPayPassResponseModel) data;
			if (HttpUtil.isReturnSuccess(responseModel)) {
				// Task 1014 is the only id handled here. For other ids, a successful reply is left
				// unforwarded.
				switch(logicService.getTaskId())
				{
				// 设置支付密码任务
				case 1014:
					requestSuccess(responseModel);
				}
				
			} else {
				requestErr(responseModel);
			}
		}
	}

	private void requestErr(DefaultResponseModel data) {
		data.err_msg = Base64.decode(data.getErr_msg());
		logicService.process(data);
	}

	private void requestSuccess(SettingPayPassResponseModel data) {
		//设置过永付宝密码
		User.getDefaultUser().hasSetPayPwd = true;
		// The flag is set before this call, so the logic service already sees hasSetPayPwd as true
		// when it handles the reply.
		logicService.process(data);
	}

	public void Network(String pay_pwd) throws JSONException {
		paypwd = pay_pwd;
		SettingPayPassRequestModel model = new SettingPayPassRequestModel(pay_pwd);

		JSONObject json = new JSONObject();
		// The password is sent under the key new_pay_pwd, taken from the model's getPay_pwd.
		json.put("new_pay_pwd", model.getPay_pwd());
		json.put("app_ver", model.getApp_ver());
		json.put("name", model.getRequestName());
		json.put("platform", model.getPlatform());
		json.put("sessionid", model.getSessionid());

		new SettingPayPwdRemotehandle(this, model, json.toString()).start();

	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {
		// getString requires all four keys; a missing key throws JSONException.
		JSONObject obj = new JSONObject(jsonString);
		String name = obj.getString("name");
		String status = obj.getString("status");
		String err_msg = obj.getString("err_msg");
		String sessionid = obj.getString("sessionid");
		return new SettingPayPassResponseModel(name, status, err_msg, sessionid);
	}

}
