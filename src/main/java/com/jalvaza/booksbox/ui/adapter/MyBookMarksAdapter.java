/*
 * Lists bookmarks as DefaultListAdapter rows, each showing a numbered description and a
 * reading-progress percentage. One OnAdapterClickListener, built from the document view controller
 * and the bookmark dialog, is shared by every row. Each row stores its data in view tags for that
 * listener to read.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.customdialog.MyBookMarkDialog;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.holder.DefaultHolder;
import com.jalvaza.booksbox.model.holder.MyBookMarkHolder;
import com.jalvaza.booksbox.ointerface.IHolder;
import com.jalvaza.booksbox.pdf.actions.OnAdapterClickListener;
import com.jalvaza.booksbox.pdf.core.IDocumentViewController;

public class MyBookMarksAdapter extends DefaultListAdapter {

	private OnAdapterClickListener clickListener;

	public MyBookMarksAdapter(Context context, AbsListView absListView, int itemResourceId,
			IDocumentViewController viewController, MyBookMarkDialog myBookMarkDialog) {
		super(context, absListView, itemResourceId);
		// Built once and reused for every row, so the row a click belongs to has to come from the
		// clicked view's tag.
		clickListener = new OnAdapterClickListener(context, viewController, myBookMarkDialog);
	}

	@Override
	public void youDo(int position, View convertView, ViewGroup parent, Object object, IHolder holder) {
		// Numbering is 1-based: position 0 shows "1. " followed by short_describe. Progress shows
		// as "进度" plus the value and "%", for example "进度42%".
		MyBookMarkHolder bookMarkHolder = (MyBookMarkHolder) holder;
		((TextView) bookMarkHolder.getViewById(R.id.book_mark_describe)).setText(position + 1 + ". "
				+ ((Resource) object).short_describe);
		((TextView) bookMarkHolder.getViewById(R.id.book_mark_progress)).setText("进度"
				+ ((Resource) object).progress_value + "%");

		// The delete button carries resourceId and the text area carries book_marks_page. Both
		// tags are set again on every bind, so recycled views hold the current item's values.
		bookMarkHolder.getViewById(R.id.delete_book_mark).setTag(((Resource) object).resourceId);
		bookMarkHolder.getViewById(R.id.layout_tv).setTag(((Resource) object).book_marks_page);
		bookMarkHolder.getViewById(R.id.delete_book_mark).setOnClickListener(clickListener);
		bookMarkHolder.getViewById(R.id.layout_tv).setOnClickListener(clickListener);

	}

	@Override
	public DefaultHolder getHolder(View convertView, Object object) {
		return new MyBookMarkHolder(convertView);
	}

	@Override
	public void dealHolder(IHolder holder, Object object) {

	}

}
