/*
 * Static helpers that open the named preferences file in private mode on every call and read or
 * write a single key. Reads are overloaded by the type of the default and return the boxed value
 * as Object, so callers cast to the matching wrapper. Writes commit synchronously, one key per
 * call.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvaza.booksbox.ReadApplication;

/**
 * 按文件名和键读写SharedPreferences，使用应用的Context
 */
public class SharePreferenceManager {

	private static SharedPreferences getSharedPreferences(String fileName) {
		return ReadApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * Returns a Boolean; if the key holds a value of another type, the platform getter throws
	 * ClassCastException.
	 */
	public static Object getSharePreferenceValue(String fileName, String key, boolean defValue) {
		return getSharedPreferences(fileName).getBoolean(key, defValue);
	}

	public static Object getSharePreferenceValue(String fileName, String key, int defValue) {
		return getSharedPreferences(fileName).getInt(key, defValue);
	}

	public static Object getSharePreferenceValue(String fileName, String key, String defValue) {
		return getSharedPreferences(fileName).getString(key, defValue);
	}

	public static void saveBatchSharedPreference(String fileName, String key, boolean value) {
		getSharedPreferences(fileName).edit().putBoolean(key, value).commit();
	}

	public static void saveBatchSharedPreference(String fileName, String key, int value) {
		getSharedPreferences(fileName).edit().putInt(key, value).commit();
	}

	/**
	 * String和CharSequence都按字符串保存
	 */
	public static void saveBatchSharedPreference(String fileName, String key, CharSequence value) {
		// value.toString() is called first, so a null value throws NullPointerException instead of
		// storing anything.
		getSharedPreferences(fileName).edit().putString(key, value.toString()).commit();
	}
}
