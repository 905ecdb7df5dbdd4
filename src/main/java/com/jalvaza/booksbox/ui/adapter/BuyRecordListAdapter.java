/*
 * Shows purchase records as list rows. getHolder builds a BuyRecordListHolder with a default icon,
 * and youDo writes each record's book name, cost and formatted date into that holder. Items must
 * be BuyRecords, because youDo casts to that type.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.holder.BuyRecordListHolder;
import com.jalvaza.booksbox.model.holder.WithIconHolder;
import com.jalvaza.booksbox.model.response.BuyRecords;
import com.jalvaza.booksbox.ointerface.IHolder;
import com.jalvaza.booksbox.utils.StringUtil;

public class BuyRecordListAdapter extends CommonListAdapter {
	
	/**
	 * Holds the last record bound by youDo. It is overwritten on every bind, so it does not belong
	 * to any one row.
	 */
	private BuyRecords buyres;
	public BuyRecordListAdapter(Context context, AbsListView absListView, int itemResourceId) {
		super(context, absListView, itemResourceId);
	}

	@Override
	public void youDo(int position, View convertView, ViewGroup parent, Obj4IconUrl obj4IconUrl, IHolder holder) {
		
		
		// The casts assume that getHolder produced this holder and that the list holds BuyRecords.
		// The cost is shown through string concatenation, and the date goes through
		// StringUtil.format2Year.
		BuyRecordListHolder buyholder = (BuyRecordListHolder) holder;
		buyres=(BuyRecords)obj4IconUrl;
		((TextView)buyholder.getViewById(R.id.buy_book_name)).setText(buyres.getBname());	
		((TextView)buyholder.getViewById(R.id.buy_book_price)).setText(""+buyres.getCost());
		((TextView)buyholder.getViewById(R.id.buy_book_time)).setText(StringUtil.format2Year(buyres.getDate()));
		
	}

	@Override
	public void dealHolder(IHolder holder, Obj4IconUrl obj4IconUrl, View convertView) {

	}

	@Override
	public WithIconHolder getHolder(View convertView, Obj4IconUrl obj4IconUrl) {
		// Recycled rows keep this holder, and dealHolder leaves it unchanged.
		WithIconHolder buyRecordListHolder = new BuyRecordListHolder(convertView, obj4IconUrl);
		buyRecordListHolder.setDefaultBackgroundDrawableId(R.drawable.book_icon03);
		
		return buyRecordListHolder;
	}

	
}
