/*
 * Shows the bookmarks layout and registers itself as the list view's item-click listener. It also
 * registers itself on the activity stack at creation. It sends no requests, so refreshUI receives
 * nothing from it.
 */
package com.jalvaza.booksbox.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvaza.booksbox.R;

/**
 * 存放用户做的书签 的activity.
 */
public class BookMarksActivity extends DefaultActivity implements
		AdapterView.OnItemClickListener {
	private ListView listView = null;

	@Override
	public boolean setFlagOfNetWorkChangeReceiver() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stackManager.pushActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void setView() {
		setContentView(R.layout.book_marks);
	}

	@Override
	public void findViews() {
		listView = (ListView) findViewById(R.id.book_mark_lv);
	}

	@Override
	public void refreshUI(Message msg) {

	}

	@Override
	public void setListeners() {
		// listView must already be set by findViews, or this call throws NullPointerException.
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
