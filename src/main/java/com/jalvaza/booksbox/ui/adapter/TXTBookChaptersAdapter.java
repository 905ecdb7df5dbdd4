/*
 * Lists a text book's chapters. youDo puts each chapter's name on book_chapters_tv and tags that
 * view with the chapter's offset as an Integer. It also attaches a listener that hands the chapter
 * to the IBookMarkClickListener given to the constructor. Unlike the payment adapter, this one
 * reads the item from obj instead of dataList.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.TXTBooksCharpter;
import com.jalvaza.booksbox.model.holder.BookChaptersHolder;
import com.jalvaza.booksbox.model.holder.DefaultHolder;
import com.jalvaza.booksbox.ointerface.IBookMarkClickListener;
import com.jalvaza.booksbox.ointerface.IHolder;

/**
 * TextBook书签--目录模块
 */
public class TXTBookChaptersAdapter extends DefaultListAdapter {

	private IBookMarkClickListener iBookMarkClickListener;
	
	public TXTBookChaptersAdapter(Context context, AbsListView listView,
			int itemResourceId,IBookMarkClickListener iBookMarkClickListener) {
		super(context, listView, itemResourceId);
		// This listener must not be null, because onClick calls it without a check.
		this.iBookMarkClickListener=iBookMarkClickListener;
	}

	@Override
	public void youDo(int position, View view, ViewGroup parent, Object obj, IHolder holder) {
	
		TXTBooksCharpter bookCharpter=(TXTBooksCharpter) obj;
		BookChaptersHolder bookChaptersHolder=(BookChaptersHolder) holder;
		((TextView)bookChaptersHolder.getViewById(R.id.book_chapters_tv)).setText(bookCharpter.bookCharptersName);
		bookChaptersHolder.getViewById(R.id.book_chapters_tv).setTag(Integer.valueOf(bookCharpter.book_offset));
		// A new listener is made on every bind, so a recycled row always reports the chapter it is
		// showing now.
		bookChaptersHolder.getViewById(R.id.book_chapters_tv).setOnClickListener(new OnClickListener(bookCharpter));
	}


	@Override
	public DefaultHolder getHolder(View view, Object obj) {
		// The holder is built from the view alone; obj is not used here.
		return new BookChaptersHolder(view);
	}

	@Override
	public void dealHolder(IHolder iHolder, Object obj) {
	}
	 
	
	/**
	 * This is a non-static inner class so it can reach the adapter's listener. It captures the
	 * chapter at bind time.
	 */
	class OnClickListener implements View.OnClickListener {
		TXTBooksCharpter bookCharpter ;
		public OnClickListener( TXTBooksCharpter bookCharpter ) {
			this.bookCharpter = bookCharpter ;
		}
		@Override
		public void onClick(View v) {
			iBookMarkClickListener.onClicked(bookCharpter);
		}
	}
}
