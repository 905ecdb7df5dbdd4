/*
 * Dialog that lists a TXT book's chapters in a ListView from layout book_chapters. findViewById
 * fetches the list. setViewText then builds a TXTBookChaptersAdapter around it with the bookmark
 * listener, attaches it and adds the chapter list passed to the constructor, so findViewById must
 * run before setViewText.
 */
package com.jalvaza.booksbox.customdialog;

import android.content.Context;
import android.widget.ListView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.TXTBooksCharpter;
import com.jalvaza.booksbox.ointerface.IBookMarkClickListener;
import com.jalvaza.booksbox.ui.adapter.TXTBookChaptersAdapter;

import java.util.List;

public class TXTBookChaptersDialog extends AbsAlertDialog {
	private final List<TXTBooksCharpter> outBookChapters;

	private final Context context;
	private final IBookMarkClickListener iBookMarkClickListener;

	public TXTBookChaptersDialog(Context context, int theme,
			List<TXTBooksCharpter> outBookChapters,
			IBookMarkClickListener iBookMarkClickListener) {
		super(context, theme);
		this.context = context;
		this.outBookChapters = outBookChapters;
		this.iBookMarkClickListener = iBookMarkClickListener;
	}

	private ListView listView = null;
	/**
	 * Public and null until setViewText runs; each call to setViewText replaces it with a new
	 * adapter.
	 */
	public TXTBookChaptersAdapter bookChaptersAdapter = null;

	@Override
	public void findViewById() {
		listView = (ListView) window.findViewById(R.id.book_chapter_lv);
	}

	@Override
	public void setViewText() {
		bookChaptersAdapter = new TXTBookChaptersAdapter(context, listView,
				R.layout.book_chapters_item, iBookMarkClickListener);
		listView.setAdapter(bookChaptersAdapter);
		bookChaptersAdapter.add2List(outBookChapters);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.book_chapters);
	}

	@Override
	public void setListener() {

	}

}
