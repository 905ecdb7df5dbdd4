/*
 * Base for the app's dialogs: onCreate runs four subclass hooks in a fixed order, so a subclass
 * sets its layout, then finds its views, then fills in text, then attaches listeners.
 */
package com.jalvaza.booksbox.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.jalvaza.booksbox.R;

/**
 * 自定义对话框基类：创建时依次设置布局、查找控件、设置文字、设置监听
 */
public abstract class AbsAlertDialog extends Dialog {
	public Window window;

	public AbsAlertDialog(Context context) {
		this(context, R.style.newdialog);
	}

	public AbsAlertDialog(Context context, int theme) {
		super(context, theme);
		// Fetched once here so subclasses can look up their views through window inside their
		// hooks.
		window = getWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must come first, because the later hooks look up views inside it.
		setContentView();
		findViewById();
		setViewText();
		setListener();
	}

	public abstract void findViewById();

	public abstract void setViewText();

	public abstract void setContentView();

	public abstract void setListener();
}
