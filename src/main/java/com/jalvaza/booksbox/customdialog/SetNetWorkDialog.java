/*
 * Alert dialog showing layout set_network_dialog, whose set_network and cancel_set_network views
 * both report to the one listener given at construction, which has to tell them apart by the
 * clicked view.
 */
package com.jalvaza.booksbox.customdialog;

import android.content.Context;
import android.view.View;

import com.jalvaza.booksbox.R;

/**
 * <p>
 * 联网page
 * </p>
 */
public class SetNetWorkDialog extends AbsAlertDialog {
	private View.OnClickListener clickListener;
	
	public SetNetWorkDialog(Context context,View.OnClickListener listener) {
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
		setContentView(R.layout.set_network_dialog);
	}

	@Override
	public void setListener() {
		window.findViewById(R.id.set_network).setOnClickListener(clickListener);
		window.findViewById(R.id.cancel_set_network).setOnClickListener(clickListener);
	}
}
