/*
 * Starts an update check by passing the app and system version strings to a CheckUpdateProvider
 * along with this service. A JSONException from that call is only printed, and the check ends with
 * nothing sent back.
 */
package com.jalvaza.booksbox.service;

import android.content.Context;

import com.jalvaza.booksbox.ointerface.ICondition;
import com.jalvaza.booksbox.provider.CheckUpdateProvider;

import org.json.JSONException;

public class CheckUpdateService extends DefaultLogicService {

	public CheckUpdateService(Context context, ICondition condition, int taskId) {
		super(context, condition, taskId);
	}
	
	public void checkUpdate(String appversion,String sysversion){
		try {
			new CheckUpdateProvider(context, this).Network(appversion, sysversion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
