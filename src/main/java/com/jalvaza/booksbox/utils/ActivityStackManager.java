/*
 * Lazily created singleton keeping activities in push order. Popping finishes an activity and
 * removes it from the stack. The bulk pop finishes entries from the oldest until only one remains.
 */
package com.jalvaza.booksbox.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈管理，用于退出程序时关闭所有界面
 */
public class ActivityStackManager {
	private static ActivityStackManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityStackManager() {
	}

	public static synchronized ActivityStackManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityStackManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 关闭界面并移出栈
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}

	/**
	 * 关闭栈中除最后压入的(当前界面)以外的所有界面
	 */
	public void popAllActivityExceptOne() {
		while (activityStack.size() > 1) {
			// firstElement is the oldest entry, so the most recently pushed one survives. Each
			// popActivity call removes an entry, which shrinks the stack and ends the loop.
			popActivity(activityStack.firstElement());
		}
	}
}
