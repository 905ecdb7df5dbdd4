/*
 * Lists a document's chapters by name and routes taps to an OnAdapterClickListener built from the
 * document view controller and the chapters dialog. getHolder wraps each row in a
 * BookChaptersHolder, and youDo sets the chapter name, stores the chapter's link string on the
 * view, and attaches the shared listener.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.customdialog.BookChaptersDialog;
import com.jalvaza.booksbox.model.holder.BookChaptersHolder;
import com.jalvaza.booksbox.model.holder.DefaultHolder;
import com.jalvaza.booksbox.ointerface.IHolder;
import com.jalvaza.booksbox.pdf.actions.OnAdapterClickListener;
import com.jalvaza.booksbox.pdf.core.IDocumentViewController;
import com.jalvaza.booksbox.pdf.core.OutBookChapters;

public class BookChaptersAdapter extends DefaultListAdapter {

	private OnAdapterClickListener clickListener;

	public BookChaptersAdapter(Context context, AbsListView absListView, int itemResourceId, IDocumentViewController documentView,
			BookChaptersDialog bookChaptersDialog) {
		super(context, absListView, itemResourceId);
		// One listener instance serves every row, so a row is told apart only by the data on its
		// view.
		clickListener = new OnAdapterClickListener(context,documentView,bookChaptersDialog);
	}

	@Override
	public void youDo(int position, View convertView, ViewGroup parent, Object object, IHolder holder) {
		BookChaptersHolder bookChaptersHolder = (BookChaptersHolder) holder;
		((TextView) bookChaptersHolder.getViewById(R.id.book_chapters_tv)).setText(((OutBookChapters) object).getChapterName());
		// The link string goes on the tag because the shared listener gets only the tapped view.
		bookChaptersHolder.getViewById(R.id.book_chapters_tv).setTag(((OutBookChapters) object).getChapterLinkStr());
		// Set on every bind as well as at creation, so recycled rows also carry the listener.
		bookChaptersHolder.getViewById(R.id.book_chapters_tv).setOnClickListener(clickListener);
		
	}

	@Override
	public DefaultHolder getHolder(View convertView, Object object) {
		return new BookChaptersHolder(convertView);
	}

	/**
	 * No extra per-holder work is needed here.
	 */
	@Override
	public void dealHolder(IHolder holder, Object object) {
	}

}
