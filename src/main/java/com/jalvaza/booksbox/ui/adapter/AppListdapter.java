/*
 * Fills list rows from Resource items through CommonListAdapter's holder hooks: getHolder wraps
 * each row view in an AppListHolder bound to its Resource, and youDo writes the two text views on
 * each bind. Items must be Resource instances, because both methods cast them without checking.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.holder.AppListHolder;
import com.jalvaza.booksbox.model.holder.WithIconHolder;
import com.jalvaza.booksbox.ointerface.IHolder;

public class AppListdapter extends CommonListAdapter {

	public AppListdapter(Context context, AbsListView absListView, int itemResourceId) {
		super(context, absListView, itemResourceId);
	}

	@Override
	public void youDo(int position, View convertView, ViewGroup parent, Obj4IconUrl obj4IconUrl, IHolder holder) {
		// The view whose id names money receives catalogId, not a price.
		AppListHolder appListHolder = (AppListHolder)holder;
		
		((TextView) appListHolder.getViewById(R.id.resourceMoneyText)).setText(((Resource) obj4IconUrl).catalogId);
		((TextView) appListHolder.getViewById(R.id.resourceNameText)).setText(((Resource) obj4IconUrl).resourceName);
	}

	@Override
	public WithIconHolder getHolder(View convertView, Obj4IconUrl obj4IconUrl) {
		Resource resource = (Resource) obj4IconUrl;
		return new AppListHolder(convertView, resource);
	}

	/**
	 * No per-holder work beyond what youDo does.
	 */
	@Override
	public void dealHolder(IHolder holder, Obj4IconUrl obj4IconUrl, View convertView) {
		
	}

}
