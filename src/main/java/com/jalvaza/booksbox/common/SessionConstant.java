/*
 * Holds the current session id as a mutable static string, empty until assigned.
 */
package com.jalvaza.booksbox.common;

/**
 * sessionid
 */
public class SessionConstant {

	public static String sessionId = "";
}
