/*
 * Null-tolerant checks: a null string counts as empty, and a null array has length zero.
 */
package com.jalvaza.booksbox.utils;

/**
 * 长度工具
 */
public final class LengthUtils {
	private LengthUtils() {
	}

	/** null和""都算空 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** null的长度为0 */
	public static int length(Object[] array) {
		return array == null ? 0 : array.length;
	}
}
