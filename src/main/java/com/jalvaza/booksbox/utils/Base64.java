/*
 * Decodes Base64 server fields with Android's decoder, then reads the bytes as UTF-8 text.
 */
package com.jalvaza.booksbox.utils;

import java.io.UnsupportedEncodingException;

/**
 * 服务器字段的Base64解码（UTF-8文本）
 */
public class Base64 {

	/**
	 * Decodes Base64 text to a UTF-8 string; null stays null.
	 */
	public static String decode(String str) {
		if (str == null) {
			return null;
		}
		try {
			return new String(android.util.Base64.decode(str, android.util.Base64.DEFAULT), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// If the charset is unsupported, the caller gets the input back still encoded.
			return str;
		}
	}
}
