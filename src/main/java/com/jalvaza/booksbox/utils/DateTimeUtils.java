/*
 * Holds the time of the current statistics send and tells whether a stored millisecond time falls
 * before today's local midnight.
 */
package com.jalvaza.booksbox.utils;

import java.util.Calendar;

/**
 * 时间工具
 */
public class DateTimeUtils {
	/** 本次发送统计的时间(毫秒)，统计成功后作为"statisticstime"保存 */
	public static long currentTimeMills;

	/**
	 * timeStr为保存的毫秒数；它在今天之前(昨天或更早)返回true，表示今天还没有统计
	 */
	public static boolean judgeYesterday(String timeStr) {
		long time = Long.parseLong(timeStr);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// A stored time of 23:59 yesterday is below midnight and gives true; 00:00 today gives
		// false.
		return time < today.getTimeInMillis();
	}
}
