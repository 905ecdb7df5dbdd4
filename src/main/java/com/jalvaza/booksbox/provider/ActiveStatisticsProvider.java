/*
 * Reports daily activity by sending the channel, IMEI and device strings plus the request model's
 * common fields through an ActiveStatisticsRemotehandle, with this provider as the callback.
 * parserJson2Obj turns the reply into an ActiveStatisticsResponseModel, and process, given a
 * successful reply under task id 15, stores the send time. Failed replies and other task ids store
 * nothing, and the logic service is never called.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.common.PostNameConstant;
import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.ActiveStatisticsResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.ActiveStatisticsRemotehandle;
import com.jalvaza.booksbox.utils.DateTimeUtils;
import com.jalvaza.booksbox.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送每日活跃统计。成功后把发送时间（DateTimeUtils.currentTimeMills，毫秒）记入statisticstime，
 * DefaultActivity据此判断今天是否已统计；失败不记录，下次联网再发。
 */
public class ActiveStatisticsProvider extends DefaultDataProvider {

	public ActiveStatisticsProvider(Context context, ILogicService logicService) {
		super(context, logicService);
	}

	@Override
	public void process(Object object) {
		// Any DefaultResponseModel returns without error, whether or not it succeeded; only null
		// or a non-response object throws.
		if (object != null && object instanceof DefaultResponseModel) {
			if (object instanceof ActiveStatisticsResponseModel) {
				ActiveStatisticsResponseModel activeStatisticsResponseModel = (ActiveStatisticsResponseModel) object;
				if (HttpUtil.isReturnSuccess(activeStatisticsResponseModel)) {
					switch (logicService.getTaskId()) {
					case 15:
						dealSuccess(activeStatisticsResponseModel);
						break;
					default:
						break;
					}
				}
			}
			return;
		}
		throw new RuntimeException("this ActiveStatisticsProvider has Exception here !!!");
	}

	private void dealSuccess(DefaultResponseModel model) {
		// The time is saved through the CharSequence overload, so it is stored as a String and
		// readers must fetch it with the String getter and parse it.
		SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "statisticstime",
				String.valueOf(DateTimeUtils.currentTimeMills));
	}

	public void Network(String channel_id, String imei, String device) throws JSONException {
		DefaultRequestModel requestModel = new DefaultRequestModel(PostNameConstant.ACTIVESTATISTICS);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("channel_id", channel_id);
		jsonObject.put("imei", imei);
		jsonObject.put("device", device);
		jsonObject.put("app_ver", requestModel.getApp_ver());
		jsonObject.put("name", requestModel.getRequestName());
		jsonObject.put("platform", requestModel.getPlatform());
		jsonObject.put("sessionid", requestModel.getSessionid());
		new ActiveStatisticsRemotehandle(this, requestModel, jsonObject.toString()).start();
	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {
		// A reply lacking name, status, err_msg or sessionid makes getString throw JSONException
		// instead of yielding a model.
		JSONObject jsonObj = new JSONObject(jsonString);
		String requestName = jsonObj.getString("name");
		String status = jsonObj.getString("status");
		String err_msg = jsonObj.getString("err_msg");
		String sessionid = jsonObj.getString("sessionid");
		return new ActiveStatisticsResponseModel(requestName, status, err_msg, sessionid);
	}

}
