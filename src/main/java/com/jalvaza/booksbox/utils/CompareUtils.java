/*
 * Static helpers for three-way comparison of primitives, returning -1, 0 or 1, and for equality
 * checks that accept nulls; the string forms treat empty values as equal according to LengthUtils.
 */
package com.jalvaza.booksbox.utils;

/**
 * 比较工具类
 * 
 *
 */
public final class CompareUtils {
	private CompareUtils() {
	}

	/**
	 * false counts as 0 and true as 1, so false sorts before true.
	 */
	public static int compare(final boolean val1, final boolean val2) {
		return compare(val1 ? 1 : 0, val2 ? 1 : 0);
	}

	public static int compare(final int val1, final int val2) {
		if (val1 < val2) {
			return -1;
		}
		if (val1 > val2) {
			return 1;
		}
		return 0;
	}

	public static int compare(final long val1, final long val2) {
		if (val1 < val2) {
			return -1;
		}
		if (val1 > val2) {
			return 1;
		}
		return 0;
	}

	/**
	 * If either value is NaN, both tests fail and the result is 0.
	 */
	public static int compare(final float val1, final float val2) {
		if (val1 < val2) {
			return -1;
		}
		if (val1 > val2) {
			return 1;
		}
		return 0;
	}

	/**
	 * Two nulls are equal; a null first argument against a non-null one is not.
	 */
	public static boolean equals(Object val1, Object val2) {
		if (val1 == null) {
			return val2 == null;
		}
		return val1.equals(val2);
	}

	public static boolean equals(String str1, String str2) {
		// When str1 is empty according to LengthUtils.isEmpty, the result only depends on whether
		// str2 is empty too.
		if (LengthUtils.isEmpty(str1)) {
			return LengthUtils.isEmpty(str2);
		}
		return str1.equals(str2);
	}

	public static boolean equals(String[] array1, String[] array2) {
		final int length1 = LengthUtils.length(array1);
		final int length2 = LengthUtils.length(array2);
		// Arrays match when LengthUtils reports the same length and every pair at the same index
		// matches under the empty-aware string equals.
		if (length1 == length2) {
			for (int i = 0; i < length1; i++) {
				if (!equals(array1[i], array2[i])) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public static boolean equalsIgnoreCase(String str1, String str2) {
		if (LengthUtils.isEmpty(str1)) {
			return LengthUtils.isEmpty(str2);
		}
		return str1.equalsIgnoreCase(str2);
	}

	public static boolean equalsIgnoreCase(String[] array1, String[] array2) {
		final int length1 = LengthUtils.length(array1);
		final int length2 = LengthUtils.length(array2);
		if (length1 == length2) {
			for (int i = 0; i < length1; i++) {
				if (!equalsIgnoreCase(array1[i], array2[i])) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
