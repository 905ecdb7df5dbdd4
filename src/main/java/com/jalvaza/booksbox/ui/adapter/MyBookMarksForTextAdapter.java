/*
 * Lists bookmarks for text reading, each row showing a numbered description and an indented
 * progress line, and reports taps to an IBookMarkClickListener. Every bind attaches new listeners
 * that capture the row's Resource. The inner OnClickListener routes by view id: the text area goes
 * to onClicked and the delete button to onBttonClicked.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.holder.DefaultHolder;
import com.jalvaza.booksbox.model.holder.MyBookMarkHolder;
import com.jalvaza.booksbox.ointerface.IBookMarkClickListener;
import com.jalvaza.booksbox.ointerface.IHolder;

public class MyBookMarksForTextAdapter extends DefaultListAdapter {

	private IBookMarkClickListener clickListener;

	public MyBookMarksForTextAdapter(Context context, AbsListView absListView, int itemResourceId, IBookMarkClickListener clickListener) {
		super(context, absListView, itemResourceId);
		this.clickListener = clickListener;
	}

	@Override
	public void youDo(int position, View convertView, ViewGroup parent, Object object, IHolder holder) {
		MyBookMarkHolder bookMarkHolder = (MyBookMarkHolder) holder;
		final Resource resource = (Resource) object;

		((TextView) bookMarkHolder.getViewById(R.id.book_mark_describe)).setText(position + 1 + ". "
				+ ((Resource) object).short_describe);
		// The progress line is indented by two spaces for each character of the number prefix. For
		// position 9 the prefix "10. " has four characters, which gives eight spaces.
		String numbering = position + 1 + ". ";
		String spaceString = "";
		for (int i = 0; i < numbering.length(); i++) {
			spaceString += "  ";
		}
		((TextView) bookMarkHolder.getViewById(R.id.book_mark_progress)).setText(spaceString + "进度" + ((Resource) object).progress_value + "%");

		// New listeners on every bind tie clicks to the current resource, replacing the previous
		// item's listeners on recycled views.
		bookMarkHolder.getViewById(R.id.delete_book_mark).setOnClickListener(new OnClickListener(resource));
		bookMarkHolder.getViewById(R.id.layout_tv).setOnClickListener(new OnClickListener(resource));

	}

	@Override
	public DefaultHolder getHolder(View convertView, Object object) {
		return new MyBookMarkHolder(convertView);
	}

	@Override
	public void dealHolder(IHolder holder, Object object) {

	}


	class OnClickListener implements android.view.View.OnClickListener {

		Resource resource;

		public OnClickListener(Resource r) {
			this.resource = r;
		}

		@Override
		public void onClick(View v) {
			// Clicks from any other view id are ignored.
			switch (v.getId()) {
			case R.id.layout_tv:
				clickListener.onClicked(resource);
				break;
			case R.id.delete_book_mark:
				clickListener.onBttonClicked(resource);
				break;
			default:
				break;
			}

		}
	}
}
