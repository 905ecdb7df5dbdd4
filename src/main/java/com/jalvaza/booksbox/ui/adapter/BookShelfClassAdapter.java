/*
 * Lists book-shelf categories as rows that show each Resource's categoryName. Rows alternate
 * between two background drawables by position, and getHolder wraps each row in a
 * BookShelfClassHolder.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.holder.BookShelfClassHolder;
import com.jalvaza.booksbox.model.holder.DefaultHolder;
import com.jalvaza.booksbox.ointerface.IHolder;

public class BookShelfClassAdapter extends DefaultListAdapter {
	/**
	 * Overwritten with the current row's view on every bind.
	 */
	private TextView book_class_tv=null;
	public BookShelfClassAdapter(Context context, AbsListView absListView, int itemResourceId) {
		super(context, absListView, itemResourceId);
	}

	@Override
	public void youDo(int position, View convertView, ViewGroup parent,Object object,
			IHolder holder) {
		BookShelfClassHolder bookShelfClassHolder=(BookShelfClassHolder)holder;
		book_class_tv=(TextView) bookShelfClassHolder.getViewById(R.id.book_class_item);
		book_class_tv.setText(((Resource) object).categoryName);
		// Odd positions get color02 and even ones color01; for example, position 3 gives 3 & 1 =
		// 1, so color02, and position 4 gives color01.
		book_class_tv.setBackgroundResource(((position & 1) == 1) ? R.drawable.messengerbox_class_color02
				: R.drawable.messengerbox_class_color01);
	}

	@Override
	public DefaultHolder getHolder(View convertView, Object object) {
		return new BookShelfClassHolder(convertView);
	}

	@Override
	public void dealHolder(IHolder holder, Object object) {
	}
}
