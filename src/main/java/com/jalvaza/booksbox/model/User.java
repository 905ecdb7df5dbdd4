/*
 * Keeps a single process-wide User. getDefaultUser creates it lazily, and clearUser swaps in a
 * fresh, logged-out instance, so callers must fetch the user again rather than keep an old
 * reference after logout.
 */
package com.jalvaza.booksbox.model;

import android.graphics.drawable.Drawable;

/**
 * 当前用户，全局只有一个
 */
public class User {
	private static User defaultUser;

	/** 登录界面上次输入的用户名和密码 */
	public static String saveusername = "";
	public static String savepass = "";

	public String userId;
	/** 未登录时为"" */
	public String userName = "";
	public String userPwd;
	public String tel;
	public String signature = "";
	public String icon_url;
	public Drawable userIcon;
	/** 星级 */
	public String rank;
	/** 积分 */
	public int integral;
	/** 宝币余额，新用户为0 */
	public String userAmount = "0.00";
	public boolean hasSetPayPwd = false;
	public boolean loginStatus = false;

	public static synchronized User getDefaultUser() {
		if (defaultUser == null) {
			defaultUser = new User();
		}
		return defaultUser;
	}

	/**
	 * 注销：之后getDefaultUser得到一个未登录的新用户
	 */
	public static synchronized void clearUser() {
		// The static saveusername and savepass are not reset here, so the remembered login input
		// survives logout.
		defaultUser = new User();
	}
}
