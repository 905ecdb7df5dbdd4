package com.jalvaza.booksbox.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static Toast toast;
	public static boolean isShowLastReadDialog=true;
	public static boolean isEmptyBookcaseToast=true;

	public static void show_long(Context context, String content) {
		// One shared toast is reused, so a new message replaces the one showing instead of
		// queueing behind it; the application context of the one given is only used while none
		// exists yet.
		if (toast != null) {
			toast.setText(content);
			toast.setDuration(Toast.LENGTH_LONG);
		} else {
			toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_LONG);
		}
		toast.show();
	}

	public static void show_short(Context context, String content) {
		if (toast != null) {
			toast.setText(content);
			toast.setDuration(Toast.LENGTH_SHORT);
		} else {
			toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
		}
		toast.show();
	}

}
