/*
 * Comment list row that only points its icon at shop_detail_comment_icon. A UserComment is not a
 * Resource, so the base class registers no download listeners and the empty hooks receive no
 * download events.
 */
package com.jalvaza.booksbox.model.holder;

import android.view.View;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.UserComment;

/**
 * 书籍评论列表的一行，头像为评论者图标，不监听下载状态
 */
public class BookCommentListHolder extends WithIconHolder {

	public BookCommentListHolder(View baseView, UserComment userComment) {
		super(baseView, userComment);
	}

	@Override
	public void setIconViewId() {
		iconId = R.id.shop_detail_comment_icon;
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
