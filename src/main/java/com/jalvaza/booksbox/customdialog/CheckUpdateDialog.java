/*
 * Shows the new-version notice. The update text goes into update_message, and both buttons report
 * to the caller's single listener, which tells them apart by view id.
 */
package com.jalvaza.booksbox.customdialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.booksbox.R;

/**
 * 发现新版本的提示框，显示服务器给的更新说明；下载和取消由调用者的监听处理
 */
public class CheckUpdateDialog extends AbsAlertDialog {
	private View.OnClickListener clickListener;
	private TextView update_message_tv;
	/**
	 * Empty until setUpdateMessageStr is called. Text set after the dialog is created is not
	 * shown, because setViewText runs only from onCreate.
	 */
	private String updateMessageStr = "";

	public CheckUpdateDialog(Context context, View.OnClickListener listener) {
		super(context);
		clickListener = listener;
	}

	/**
	 * 在show()之前调用，文字在对话框创建时设置
	 */
	public void setUpdateMessageStr(String updateMessageStr) {
		this.updateMessageStr = updateMessageStr;
	}

	@Override
	public void findViewById() {
		update_message_tv = (TextView) window.findViewById(R.id.update_message);
	}

	@Override
	public void setViewText() {
		update_message_tv.setText(updateMessageStr);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.update_dialog);
	}

	@Override
	public void setListener() {
		window.findViewById(R.id.down_update).setOnClickListener(clickListener);
		window.findViewById(R.id.cancel_update).setOnClickListener(clickListener);
	}
}
