/*
 * Exit confirmation on the exitdialog layout. All of its text comes from the layout, so only the
 * listener hook does any work, handing both buttons to the caller's listener.
 */
package com.jalvaza.booksbox.customdialog;

import android.content.Context;
import android.view.View;

import com.jalvaza.booksbox.R;

/**
 * 退出程序的确认框，确定和取消由调用者的监听处理
 */
public class ExitDialog extends AbsAlertDialog {
	private View.OnClickListener clickListener;

	public ExitDialog(Context context, View.OnClickListener listener) {
		super(context);
		clickListener = listener;
	}

	@Override
	public void findViewById() {
	}

	@Override
	public void setViewText() {
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.exitdialog);
	}

	@Override
	public void setListener() {
		// The caller's listener must tell exit_ok from exit_cancel by view id.
		window.findViewById(R.id.exit_ok).setOnClickListener(clickListener);
		window.findViewById(R.id.exit_cancel).setOnClickListener(clickListener);
	}
}
