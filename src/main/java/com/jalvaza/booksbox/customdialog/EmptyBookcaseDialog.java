/*
 * Shown when the shelf is empty. It fills the shared defaultdialog layout with fixed text, and its
 * own click handler closes the dialog; the first button also opens the bookshop.
 */
package com.jalvaza.booksbox.customdialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.ui.activity.BookshopActivity;

/**
 * 书架为空时的提示框：去书城看看，或者关闭
 */
public class EmptyBookcaseDialog extends AbsAlertDialog implements View.OnClickListener {
	private Context context;

	public EmptyBookcaseDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void findViewById() {
	}

	@Override
	public void setViewText() {
		((TextView) window.findViewById(R.id.dialog_title)).setText("温馨提示");
		((TextView) window.findViewById(R.id.dialog_message)).setText("书架上还没有书，去书城看看吧");
		((TextView) window.findViewById(R.id.dialog_btn_1)).setText("去书城");
		((TextView) window.findViewById(R.id.dialog_btn_2)).setText("取消");
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.defaultdialog);
	}

	@Override
	public void setListener() {
		window.findViewById(R.id.dialog_btn_1).setOnClickListener(this);
		window.findViewById(R.id.dialog_btn_2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons close the dialog; only dialog_btn_1 also starts BookshopActivity.
		dismiss();
		if (v.getId() == R.id.dialog_btn_1) {
			context.startActivity(new Intent(context, BookshopActivity.class));
		}
	}
}
