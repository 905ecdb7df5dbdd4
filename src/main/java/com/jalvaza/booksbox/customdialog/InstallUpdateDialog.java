/*
 * Prompt built from the install_updatedialog layout, which supplies all of its text. Both
 * update_ok and update_cancel report to the listener passed in, which decides what each one does.
 */
package com.jalvaza.booksbox.customdialog;

import android.content.Context;
import android.view.View;

import com.jalvaza.booksbox.R;

/**
 * 更新包未下载完时的提示框，确定继续下载，取消关闭；按钮由调用者的监听处理
 */
public class InstallUpdateDialog extends AbsAlertDialog {
	private View.OnClickListener clickListener;

	public InstallUpdateDialog(Context context, View.OnClickListener listener) {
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
		setContentView(R.layout.install_updatedialog);
	}

	@Override
	public void setListener() {
		// The listener tells the two buttons apart by view id.
		window.findViewById(R.id.update_ok).setOnClickListener(clickListener);
		window.findViewById(R.id.update_cancel).setOnClickListener(clickListener);
	}
}
