package com.jalvaza.booksbox.utils;

import android.os.Build;

/**
 * 系统版本
 */
public class AndroidVersion {
	/** Android 4.0及以上 */
	public static final boolean is4x = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
}
