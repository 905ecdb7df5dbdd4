/*
 * Themed AlertDialog whose onCreate calls the no-argument setContentView() hook after the dialog
 * is created, so a subclass can override that hook to install its content.
 */
package com.jalvaza.booksbox.model.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 带主题的自定义对话框，创建时由setContentView()设置布局
 */
public class CustomDialog extends AlertDialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
	}

	public void setContentView() {
	}
}
