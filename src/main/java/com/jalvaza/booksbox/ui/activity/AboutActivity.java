/*
 * Shows a static about screen with two buttons. Back closes it, and the online-shop button opens
 * BookshopActivity on top of it, leaving this screen on the back stack. It sends no requests, so
 * refreshUI has nothing to handle.
 */
package com.jalvaza.booksbox.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.jalvaza.booksbox.R;

/**
 * 关于我们
 */
public class AboutActivity extends DefaultActivity {
	private Button top_back, but_onlineshop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Builds the layout, finds the views and wires the listeners in that order. findViews
		// needs the layout set first, and setListeners calls methods on the buttons findViews
		// stored, so any other order leaves them null.
		setView();
		findViews();
		setListeners();
		stackManager.pushActivity(this);

	}

	@Override
	public boolean setFlagOfNetWorkChangeReceiver() {
		return false;
	}

	@Override
	public void setView() {
		setContentView(R.layout.about);
	}

	@Override
	public void findViews() {
		top_back = (Button) findViewById(R.id.top_back);
		but_onlineshop = (Button) findViewById(R.id.but_onlineshop);
	}

	@Override
	public void refreshUI(Message msg) {

	}

	@Override
	public void setListeners() {
		but_onlineshop.setOnClickListener(this);
		top_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;

		case R.id.but_onlineshop:
			startActivity(new Intent(this, BookshopActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

}
