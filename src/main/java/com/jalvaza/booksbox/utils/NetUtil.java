/*
 * Classifies the active connection as none, Wi-Fi or one of three mobile kinds. The result is both
 * returned and stored in a shared static, where other code can read it.
 */
package com.jalvaza.booksbox.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvaza.booksbox.common.HttpConstant;

/**
 * 网络状态
 */
public class NetUtil {

	/**
	 * 检查当前网络，结果存入HttpConstant.CURRENT_NETWORK_STATE并返回：
	 * -1 未连接，1 wifi，2 cmnet等直连，3 cmwap，4 ctwap(需走代理)
	 */
	public static int checkNetworkStatus(Context context) {
		int state = HttpConstant.NETWORK_STATE_IDLE;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				state = HttpConstant.NETWORK_STATE_WIFI;
			} else {
				String apn = info.getExtraInfo();
				// Non-Wi-Fi networks are told apart by the APN name from getExtraInfo, matched
				// case-insensitively. A null APN, or one naming neither wap type, falls to the
				// direct state.
				if (apn != null && apn.toLowerCase().contains("cmwap")) {
					state = HttpConstant.NETWORK_STATE_CMWAP;
				} else if (apn != null && apn.toLowerCase().contains("ctwap")) {
					state = HttpConstant.NETWORK_STATE_CTWAP;
				} else {
					state = HttpConstant.NETWORK_STATE_CMNET;
				}
			}
		}
		HttpConstant.CURRENT_NETWORK_STATE = state;
		return state;
	}
}
