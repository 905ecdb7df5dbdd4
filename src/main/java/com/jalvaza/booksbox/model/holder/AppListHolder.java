/*
 * Row for the app list that only names its icon view, iconView. It does not override the register
 * checks, so the base class adds no download listeners and the process hooks stay empty.
 */
package com.jalvaza.booksbox.model.holder;

import android.view.View;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.Resource;

/**
 * 应用列表的一行，不监听下载状态
 */
public class AppListHolder extends WithIconHolder {

	public AppListHolder(View baseView, Resource resource) {
		super(baseView, resource);
	}

	@Override
	public void setIconViewId() {
		iconId = R.id.iconView;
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
