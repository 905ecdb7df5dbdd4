/*
 * Fills comment rows from UserComment items, showing the commenter's name, the creation time
 * formatted by StringUtil.format2Year, and the text. getHolder builds a BookCommentListHolder with
 * head0 as its default background drawable, and youDo fills the text fields on each bind.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.UserComment;
import com.jalvaza.booksbox.model.holder.BookCommentListHolder;
import com.jalvaza.booksbox.model.holder.WithIconHolder;
import com.jalvaza.booksbox.ointerface.IHolder;
import com.jalvaza.booksbox.utils.StringUtil;

public class BookCommentListAdapter extends CommonListAdapter {

	public BookCommentListAdapter(Context context, View absListView, int itemResourceId) {
		super(context, absListView, itemResourceId);
	}

	@Override
	public void youDo(int position, View convertView, ViewGroup parent, Obj4IconUrl obj4IconUrl, IHolder holder) {
		BookCommentListHolder bookListHolder = (BookCommentListHolder) holder;
		// Writes the placeholder name back into the model item, so it stays on that item after
		// this bind; a name of only spaces also counts as blank.
		if ("".equals(( (UserComment) obj4IconUrl).uname.trim())) {
			((UserComment) obj4IconUrl).uname = "匿名用户";
		}
		((TextView) bookListHolder.getViewById(R.id.shop_detail_user_name)).setText(((UserComment) obj4IconUrl).uname);
		((TextView) bookListHolder.getViewById(R.id.shop_detail_comment_time)).setText(StringUtil.format2Year(((UserComment) obj4IconUrl).create_time));
		((TextView) bookListHolder.getViewById(R.id.shop_detail_comment_content)).setText(((UserComment) obj4IconUrl).content);
	}

	@Override
	public WithIconHolder getHolder(View convertView, Obj4IconUrl obj4IconUrl) {
		UserComment userComment = (UserComment) obj4IconUrl;
		BookCommentListHolder bookCommentHolder = new BookCommentListHolder(convertView, userComment);
		// Each new holder gets head0 as its default background drawable.
		bookCommentHolder.setDefaultBackgroundDrawableId(R.drawable.head0);
		return bookCommentHolder;
	}

	/**
	 * No extra per-holder work is needed here.
	 */
	@Override
	public void dealHolder(IHolder holder, Obj4IconUrl obj4IconUrl, View convertView) {
		
	}
}
