/*
 * Shows book search results as rows with a radio button labelled with the book's name and its
 * storage path. Each Resource's isChecked flag decides which button drawable the row shows.
 * setCheck_all sets that flag on every item at once and refreshes the list.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.holder.BookSearchResultHolder;
import com.jalvaza.booksbox.model.holder.DefaultHolder;
import com.jalvaza.booksbox.ointerface.IHolder;

public class BookSearchResualtsAdapter extends DefaultListAdapter {

	public BookSearchResualtsAdapter(Context context, AbsListView absListView, int itemResourceId) {
		super(context, absListView, itemResourceId);
	}

	@Override
	public void youDo(int position, View convertView, ViewGroup parent, Object object, IHolder holder) {
		// The button drawable comes from isChecked on every bind, so a recycled row never keeps
		// another item's look.
		BookSearchResultHolder searchResualtHolder = (BookSearchResultHolder) holder;
		((RadioButton) searchResualtHolder.getViewById(R.id.book_check_rb)).setText(((Resource) object).resourceName);
		((TextView) searchResualtHolder.getViewById(R.id.book_path)).setText("存储路径：" + ((Resource) object).book_path_name);
		((RadioButton) searchResualtHolder.getViewById(R.id.book_check_rb)).setButtonDrawable(
				((Resource) object).isChecked ? R.drawable.radio : R.drawable.radio_frame);
	}

	@Override
	public DefaultHolder getHolder(View convertView, Object object) {
		return new BookSearchResultHolder(convertView);
	}
	/**
	 * Changes only the model flags; notifyDataSetChanged makes youDo redraw the visible rows with
	 * the new drawables.
	 */
	public void setCheck_all(boolean check_all){
		for(int i=0;i<dataList.size();i++){
			((Resource)dataList.get(i)).isChecked=check_all;
		}
		notifyDataSetChanged();
	}
	/**
	 * No extra per-holder work is needed here.
	 */
	@Override
	public void dealHolder(IHolder holder, Object object) {
	}
	
}
