/*
 * Sends active statistics in the background, passing PhoneConstant's channel id, IMEI and device
 * through a SendActiveStatisticsService with task id 15. The parameters are never read, so every
 * execution sends exactly one request whatever it is given.
 */
package com.jalvaza.booksbox.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.jalvaza.booksbox.common.PhoneConstant;
import com.jalvaza.booksbox.ointerface.ICondition;
import com.jalvaza.booksbox.service.SendActiveStatisticsService;

/**
 * 发送首次开机
 */
public class SendActiveStatisticsTask extends AsyncTask {

	private Context context = null;
	private ICondition condition = null;

	public SendActiveStatisticsTask(Context context, ICondition condition) {
		this.context = context;
		this.condition = condition;
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		SendActiveStatisticsService sendActiveStatisticsService = new SendActiveStatisticsService(context, condition, 15);
		sendActiveStatisticsService.sendActiveStatistics(PhoneConstant.channel_id,PhoneConstant.IMEI, PhoneConstant.device);
		return null;

	}

}
