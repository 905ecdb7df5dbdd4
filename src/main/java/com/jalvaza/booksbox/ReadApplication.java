/*
 * Keeps the application context in a static field for getAppContext(), becomes the default handler
 * for uncaught exceptions, and starts logging and caching. On any uncaught exception it sets
 * isExitAll, pops all but one stacked activity and kills its own process.
 */
package com.jalvaza.booksbox;

import android.app.Application;
import android.content.Context;

import com.jalvaza.booksbox.log.LogManager;
import com.jalvaza.booksbox.pdf.cache.CacheManager;
import com.jalvaza.booksbox.utils.ActivityStackManager;

public class ReadApplication extends Application implements
		Thread.UncaughtExceptionHandler {
	private static Context context;
	public static boolean isExitAll = false;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// Covers every thread without its own handler, so a crash anywhere ends the whole process
		// instead of showing the system dialog.
		Thread.setDefaultUncaughtExceptionHandler(this);
		LogManager.init();
		CacheManager.init();
	}

	public static Context getAppContext() {
		return ReadApplication.context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		isExitAll = true;
		ActivityStackManager.getScreenManager().popAllActivityExceptOne();
		android.os.Process.killProcess(android.os.Process.myPid());// 获取PID
	}
}
