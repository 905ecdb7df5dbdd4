/*
 * Sends activation statistics in the background, with PhoneConstant's channel id, IMEI and device,
 * through a SendActivationService with task id 9. It only does so when the first parameter is
 * "ChannelInfo"; otherwise it returns null without making a request. The inputs match
 * SendActiveStatisticsTask, but the service and id differ.
 */
package com.jalvaza.booksbox.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.jalvaza.booksbox.common.PhoneConstant;
import com.jalvaza.booksbox.ointerface.ICondition;
import com.jalvaza.booksbox.service.SendActivationService;

/**
 * 发送首次开机统计信息
 */
public class SendActivtionTask extends AsyncTask {

	private Context context = null;
	private ICondition condition = null;

	public SendActivtionTask(Context context, ICondition condition) {
		this.context = context;
		this.condition = condition;
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		if ("ChannelInfo".equals(params[0])) {
			// 发送激活统计信息
			SendActivationService sendActivationService = new SendActivationService(context, condition, 9);
			sendActivationService.sendActivation(PhoneConstant.channel_id,PhoneConstant.IMEI, PhoneConstant.device);
		}
		return null;

	}

}
