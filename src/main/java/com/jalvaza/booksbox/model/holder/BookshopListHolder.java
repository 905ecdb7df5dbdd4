/*
 * Shop list row that opts into all three download events, so the base class registers it on the
 * row's Resource. Status changes set the download button's label, and size changes turn the label
 * into a percentage.
 */
package com.jalvaza.booksbox.model.holder;

import android.view.View;
import android.widget.Button;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.Resource;

/**
 * 书城列表的一行：监听该书的下载状态和进度，显示在下载按钮上
 */
public class BookshopListHolder extends WithIconHolder {

	/**
	 * The last total reported through processMaxSize; it stays 0 until then, which holds back the
	 * percentage.
	 */
	private int maxSize;

	public BookshopListHolder(View baseView, Resource resource) {
		super(baseView, resource);
	}

	@Override
	public void setIconViewId() {
		iconId = R.id.shop_book_item_image;
	}

	@Override
	public void findViews() {
	}

	/**
	 * 1 等待，2 下载中，4 下载完成，其他（暂停、删除、失败）可重新下载
	 */
	@Override
	public void processStatus(int status) {
		Button downloadBt = (Button) getViewById(R.id.shop_download_bt);
		switch (status) {
		case 1:
		case 2:
			downloadBt.setText(R.string.shop_downloading);
			break;
		case 4:
			downloadBt.setText(R.string.shop_read);
			break;
		default:
			downloadBt.setText(R.string.shop_download);
			break;
		}
	}

	@Override
	public void processMaxSize(int size) {
		maxSize = size;
	}

	@Override
	public void processCurrentSize(int size) {
		// The multiplication is done as long to avoid int overflow on large sizes; for example,
		// 512 of 2048 gives 51200 / 2048 = 25%. With no total yet, nothing is shown.
		if (maxSize > 0) {
			((Button) getViewById(R.id.shop_download_bt)).setText((int) (size * 100L / maxSize) + "%");
		}
	}

	@Override
	public boolean isNeedRegisterStatusChangeListener() {
		return true;
	}

	@Override
	public boolean isNeedRegisterCurrentSizeChangeListener() {
		return true;
	}

	@Override
	public boolean isNeedRegisterMaxSizeChangeListener() {
		return true;
	}
}
