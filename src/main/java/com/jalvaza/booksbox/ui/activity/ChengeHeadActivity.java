/*
 * Screen that only inflates the changehead layout; its other hooks are empty, and returning false
 * below keeps DefaultActivity from registering or unregistering a network receiver.
 */
package com.jalvaza.booksbox.ui.activity;

import android.os.Message;
import android.view.View;

import com.jalvaza.booksbox.R;

public class ChengeHeadActivity extends DefaultActivity {

	@Override
	public void refreshUI(Message msg) {

	}

	@Override
	public void findViews() {

	}

	@Override
	public void setListeners() {

	}

	@Override
	public boolean setFlagOfNetWorkChangeReceiver() {

		return false;
	}

	@Override
	public void setView() {
		setContentView(R.layout.changehead);
	}

	@Override
	public void onClick(View v) {
		
	}
}
