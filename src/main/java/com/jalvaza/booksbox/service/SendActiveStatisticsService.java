/*
 * Passes channel id, IMEI and device string to the active-statistics provider in one call; JSON
 * errors are printed and the call otherwise does nothing.
 */
package com.jalvaza.booksbox.service;

import android.content.Context;

import com.jalvaza.booksbox.ointerface.ICondition;
import com.jalvaza.booksbox.provider.ActiveStatisticsProvider;

import org.json.JSONException;

public class SendActiveStatisticsService extends DefaultLogicService {

	public SendActiveStatisticsService(Context context, ICondition condition, int taskId) {
		super(context, condition, taskId);
	}
	
	public void sendActiveStatistics(String channel_id, String imei, String device){
		try {
			new ActiveStatisticsProvider(context, this).Network(channel_id, imei, device);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
