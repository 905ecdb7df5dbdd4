/*
 * Bookmark list row with no views or events of its own; the null object means the base class
 * registers no listeners.
 */
package com.jalvaza.booksbox.model.holder;

import android.view.View;

/**
 * 书签列表的一行(book_marks_item): 描述、进度和删除按钮, 不监听下载状态
 */
public class MyBookMarkHolder extends DefaultHolder {

	public MyBookMarkHolder(View baseView) {
		super(baseView, null);
	}

	@Override
	public void findViews() {
	}

	@Override
	public void processStatus(int status) {
	}

	@Override
	public void processMaxSize(int size) {
	}

	@Override
	public void processCurrentSize(int size) {
	}
}
