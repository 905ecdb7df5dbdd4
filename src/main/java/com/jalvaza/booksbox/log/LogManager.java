/*
 * Wraps android.util.Log so output appears only in debuggable or test-only builds. LOGMANAGER is
 * the shared root with tag BR_Read, and log(classTag) makes instances tagged BR_Read:classTag.
 * Every instance reads the enable flag from LOGMANAGER, so one call to init switches logging for
 * all of them. Until init runs the flag is false and nothing is logged.
 */
package com.jalvaza.booksbox.log;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.jalvaza.booksbox.ReadApplication;

/**
 * Log Manager,use this to out log
 * 
 * 
 */
public class LogManager {

	private final String APPLICATIONTAG = "BR_Read";
	private final String SEPARATOR = ":";
	public final String tag;
	private boolean debugEnabled;

	public final static LogManager LOGMANAGER = new LogManager();

	private LogManager() {
		this.tag = APPLICATIONTAG;
	}
	private LogManager(String classTag) {
		// A null classTag yields the bare tag: log("Shelf") gives BR_Read:Shelf and log(null)
		// gives BR_Read.
		this.tag = APPLICATIONTAG + (classTag != null ? SEPARATOR + classTag : "");
	}

	public LogManager log(String classTag) {
		return new LogManager(classTag);
	}

	public void d(String msg) {
		if (isDebugEnabled())
			Log.d(tag, msg);
	}

	public void d(String msg, Throwable th) {
		if (isDebugEnabled())
			Log.d(tag, msg, th);
	}

	public void i(String msg) {
		if (isDebugEnabled())
			Log.i(tag, msg);
	}

	public void i(String msg, Throwable th) {
		if (isDebugEnabled())
			Log.i(tag, msg, th);
	}

	public void e(String msg) {
		if (isDebugEnabled())
			Log.e(tag, msg);
	}

	public void e(String msg, Throwable th) {
		if (isDebugEnabled())
			Log.e(tag, msg, th);
	}

	public boolean isDebugEnabled() {
		return LogManager.LOGMANAGER.debugEnabled;
	}

	@Override
	public String toString() {
		return tag;
	}

	// This method initializes the debug status
	public static void init() {
		PackageManager pm = ReadApplication.getAppContext()
				.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(ReadApplication.getAppContext()
					.getPackageName(), 0);
			// Either of the two flags enables logging; if the package lookup fails, the flag keeps
			// its previous value.
			LOGMANAGER.debugEnabled = (pi.applicationInfo.flags & (ApplicationInfo.FLAG_DEBUGGABLE | ApplicationInfo.FLAG_TEST_ONLY)) != 0;
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
		Log.i(LOGMANAGER.APPLICATIONTAG, "Current Debug Status "
				+ (LOGMANAGER.debugEnabled ? "enabled" : "disabled"));
	}

}
