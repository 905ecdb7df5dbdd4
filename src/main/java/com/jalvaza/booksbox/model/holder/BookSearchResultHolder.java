/*
 * Search result row with no views or events of its own; passing null to the base class means no
 * listeners are registered.
 */
package com.jalvaza.booksbox.model.holder;

import android.view.View;

/**
 * 本地书籍搜索结果的一行，不监听下载状态
 */
public class BookSearchResultHolder extends DefaultHolder {

	public BookSearchResultHolder(View baseView) {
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
