/*
 * Shelf category row that only stores its view; with a null object, the base class registers no
 * listeners.
 */
package com.jalvaza.booksbox.model.holder;

import android.view.View;

/**
 * 书架分类列表的一行，只显示分类名，不监听下载状态
 */
public class BookShelfClassHolder extends DefaultHolder {

	public BookShelfClassHolder(View baseView) {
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
