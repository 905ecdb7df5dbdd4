/*
 * Chapter list row with no views or events of its own: it passes no object to the base class, so
 * no listeners are ever registered.
 */
package com.jalvaza.booksbox.model.holder;

import android.view.View;

/**
 * 目录列表的一行(book_chapters_item), 只显示章节名, 不监听下载状态
 */
public class BookChaptersHolder extends DefaultHolder {

	public BookChaptersHolder(View baseView) {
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
