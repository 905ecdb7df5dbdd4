/*
 * General two-button dialog on the defaultdialog layout. Its title, message, message layout and
 * button labels all come from the DialogConfigUtil passed in. Both buttons share the caller's
 * listener, which tells confirm from cancel by view id.
 */
package com.jalvaza.booksbox.customdialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.utils.DialogConfigUtil;

/**
 * 通用的两个按钮的提示框，标题、内容、按钮文字来自DialogConfigUtil
 * 两个按钮(dialog_btn_1 确定, dialog_btn_2 取消)共用一个监听，按id区分
 */
public class DefaultDialogBuilder extends AbsAlertDialog {
	private View.OnClickListener clickListener;
	private DialogConfigUtil dialogConfig;
	private TextView dialog_title;
	private TextView dialog_message;
	private Button dialog_btn_1;
	private Button dialog_btn_2;

	public DefaultDialogBuilder(Context context, View.OnClickListener listener, DialogConfigUtil dialogConfig) {
		super(context);
		this.clickListener = listener;
		this.dialogConfig = dialogConfig;
	}

	@Override
	public void findViewById() {
		dialog_title = (TextView) window.findViewById(R.id.dialog_title);
		dialog_message = (TextView) window.findViewById(R.id.dialog_message);
		dialog_btn_1 = (Button) window.findViewById(R.id.dialog_btn_1);
		dialog_btn_2 = (Button) window.findViewById(R.id.dialog_btn_2);
	}

	@Override
	public void setViewText() {
		dialog_title.setText(dialogConfig.getDialog_title_str());
		dialog_message.setText(dialogConfig.getDialog_message_str());
		// When isCenter is true the message is centered; otherwise it is left-aligned.
		dialog_message.setGravity(dialogConfig.isCenter() ? Gravity.CENTER : Gravity.LEFT);
		// The config value is added to each line's height, while the multiplier 1.0 keeps the
		// normal spacing.
		dialog_message.setLineSpacing(dialogConfig.getLineSpacingExtra(), 1.0f);
		// Only the left and top padding come from the config; right and bottom are always 0.
		dialog_message.setPadding(dialogConfig.getPadding_left(), dialogConfig.getPadding_top(), 0, 0);
		// getBtn_text must hold at least two entries: index 0 labels the first button and index 1
		// the second.
		dialog_btn_1.setText(dialogConfig.getBtn_text()[0]);
		dialog_btn_2.setText(dialogConfig.getBtn_text()[1]);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.defaultdialog);
	}

	@Override
	public void setListener() {
		dialog_btn_1.setOnClickListener(clickListener);
		dialog_btn_2.setOnClickListener(clickListener);
	}
}
