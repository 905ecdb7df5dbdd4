/*
 * Static device and app descriptors: platform, IMEI, model, channel, versions, screen size and a
 * test-channel flag. Only platform is final.
 */
package com.jalvaza.booksbox.common;

public class PhoneConstant {

	/**
	 * 平台名称
	 */
	public static final String platform = "android";
	/**
	 * 设备唯一标识
	 */
	public static String IMEI;
	/**
	 * 机型名称
	 */
	public static String device = "";
	/**
	 * 渠道ID
	 */
	public static String channel_id = "c21";
	/**
	 * Empty strings and zero sizes are the defaults until assigned; IMEI alone starts as null.
	 */
	public static String system_version = "";
	public static String app_version = "";
	public static int screen_width = 0;
	public static int screen_height = 0;
	/**
	 * 是否为测试渠道
	 */
	public static boolean isTestChannel = false;

}
