/*
 * Base list adapter for rows without icons. getView inflates itemResourceId only for a null
 * convertView and keeps the subclass's holder in the view tag. It calls dealHolder only for
 * recycled views, then youDo for every row. Items are untyped Objects in dataList, which add2List
 * appends to and updateList replaces, and both notify the list.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.jalvaza.booksbox.model.holder.DefaultHolder;
import com.jalvaza.booksbox.ointerface.IHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class DefaultListAdapter extends BaseAdapter {

	public Context context;

	public List dataList = new ArrayList();

	public int itemResourceId;
	
	/**
	 * Stored for subclasses; this class never reads it.
	 */
	public AbsListView absListView ;


	public DefaultListAdapter(Context context, AbsListView absListView, int itemResourceId) {
		this.context = context;
		this.itemResourceId = itemResourceId;
		this.absListView = absListView;
	}

	public void add2List(List lists) {
		dataList.addAll(lists);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DefaultHolder holder;
		Object object = getItem(position);
		// New rows get their holder from getHolder and keep it in the tag; reused rows read it
		// back from the tag.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(itemResourceId, null);
			holder = getHolder(convertView, object);
			convertView.setTag(holder);
		} else {
			holder = (DefaultHolder) convertView.getTag();
			dealHolder(holder, object);
		}

		youDo(position, convertView, parent, object, holder);
		return convertView;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public abstract DefaultHolder getHolder(View convertView, Object object);

	public abstract void youDo(int position, View convertView, ViewGroup parent, Object object, IHolder holder);

	public abstract void dealHolder(IHolder holder, Object object);

	public void clearDataAll() {
		dataList.clear();
		notifyDataSetChanged();
	}

	/**
	 * A null list throws a RuntimeException. Otherwise the given list itself becomes dataList, so
	 * later changes by the caller appear after the next notify.
	 */
	public void updateList(List newList) {

		if (newList == null) {
			throw new RuntimeException("newList is  null");
		}

		dataList = newList;

		notifyDataSetChanged();

	}

}
