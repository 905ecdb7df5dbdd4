/*
 * Dialog whose content is a layout resource id fixed at construction. onCreate installs that
 * layout, so the dialog's views can only be looked up after show() has run onCreate.
 */
package com.jalvaza.booksbox.model.view;

import android.content.Context;
import android.os.Bundle;

/**
 * 以给定布局为内容的对话框，show()之后才能查找其中的控件
 */
public class ReadMenuDialog extends CustomDialog {

	private int layout;

	public ReadMenuDialog(Context context, int theme, int layout) {
		super(context, theme);
		this.layout = layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
	}
}
