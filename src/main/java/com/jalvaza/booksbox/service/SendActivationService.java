/*
 * Sends the channel id, IMEI and device string to the activation provider once; a JSONException is
 * printed and dropped.
 */
package com.jalvaza.booksbox.service;

import android.content.Context;

import com.jalvaza.booksbox.ointerface.ICondition;
import com.jalvaza.booksbox.provider.ActivationProvider;

import org.json.JSONException;

public class SendActivationService extends DefaultLogicService {
	public SendActivationService(Context context, ICondition condition, int taskId) {
		super(context, condition, taskId);
	}
	
	public void sendActivation(String channel_id, String imei, String device){
		try {
			new ActivationProvider(context, this).Network(channel_id, imei, device);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
