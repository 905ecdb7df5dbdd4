/*
 * Turns battery-change and time-tick broadcasts into messages on the reading activity's handler,
 * so the screen updates on that handler's thread. Any other action returns before a message is
 * sent.
 */
package com.jalvaza.booksbox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Message;

import com.jalvaza.booksbox.ui.activity.TxtParserActivity;

/**
 * 阅读界面的电量和时间：电量变化发消息16（obj为电量百分比），每分钟发消息13
 */
public class BatteryLevelReceiver extends BroadcastReceiver {

	private TxtParserActivity activity;

	public BatteryLevelReceiver(TxtParserActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Message msg = Message.obtain();
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			msg.what = 16;
			// Scales the raw level to a percentage with integer division. For example, level 45 on
			// scale 50 gives 90, and level 1 on scale 3 gives 33.
			msg.obj = level * 100 / scale;
		} else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
			msg.what = 13;
		} else {
			// The message obtained above is not sent for an unrelated action.
			return;
		}
		activity.getMyHandler().sendMessage(msg);
	}
}
