/*
 * Sends the channel, IMEI and device strings, together with the request model's app version,
 * request name, platform and session id, through an ActivationRemotehandle that calls back into
 * this provider. The JSON reply is turned into an ActivationResponseModel by parserJson2Obj and
 * then handed to process. A successful reply under task id 9 clears one of two one-shot flags in
 * sys_parameter. Nothing is ever forwarded to the logic service, so a failure leaves both flags as
 * they were.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.common.PostNameConstant;
import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.ActivationResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.ActivationRemotehandle;
import com.jalvaza.booksbox.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送激活信息。第一次成功后firstInitialize记为false（DefaultActivity不再发送），
 * 第二次成功后secondInitialize记为false（BookShelfActivity不再发送）；失败不记录，下次联网再发。
 */
public class ActivationProvider extends DefaultDataProvider {

	public ActivationProvider(Context context, ILogicService logicService) {
		super(context, logicService);
	}

	@Override
	public void process(Object object) {
		// Any DefaultResponseModel returns quietly, including one that is not an activation reply
		// or that reports failure; only null or a non-response object reaches the
		// RuntimeException.
		if (object != null && object instanceof DefaultResponseModel) {
			if (object instanceof ActivationResponseModel) {
				ActivationResponseModel activationResponseModel = (ActivationResponseModel) object;
				if (HttpUtil.isReturnSuccess(activationResponseModel)) {
					switch (logicService.getTaskId()) {
					case 9:
						dealSuccess(activationResponseModel);
						break;
					default:
						break;
					}
				}
			}
			return;
		}
		throw new RuntimeException("this ActivationProvider has Exception here !!!");
	}

	private void dealSuccess(DefaultResponseModel model) {
		// firstInitialize defaults to true, so the first success clears firstInitialize and every
		// later success clears secondInitialize instead.
		if ((Boolean) SharePreferenceManager.getSharePreferenceValue("sys_parameter", "firstInitialize", true)) {
			SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "firstInitialize", false);
		} else {
			SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "secondInitialize", false);
		}
	}

	public void Network(String channel_id, String imei, String device) throws JSONException {
		DefaultRequestModel requestModel = new DefaultRequestModel(PostNameConstant.ChannelInfo);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("channel_id", channel_id);
		jsonObject.put("imei", imei);
		jsonObject.put("device", device);
		jsonObject.put("app_ver", requestModel.getApp_ver());
		jsonObject.put("name", requestModel.getRequestName());
		jsonObject.put("platform", requestModel.getPlatform());
		jsonObject.put("sessionid", requestModel.getSessionid());
		new ActivationRemotehandle(this, requestModel, jsonObject.toString()).start();
	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {
		// getString throws JSONException when any of the four keys is missing, so a partial reply
		// fails here rather than producing a model.
		JSONObject jsonObj = new JSONObject(jsonString);
		String requestName = jsonObj.getString("name");
		String status = jsonObj.getString("status");
		String err_msg = jsonObj.getString("err_msg");
		String sessionid = jsonObj.getString("sessionid");
		return new ActivationResponseModel(requestName, status, err_msg, sessionid);
	}

}
