/*
 * Lists the second-level categories of one first-level category, taken from a list of base
 * classes. The constructor picks the children of the first entry whose cid matches firstClassId,
 * and each row shows one child's name.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.response.BaseClass;
import com.jalvaza.booksbox.model.response.ParentClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城“全部分类”弹出框：列出当前一级分类下的二级分类
 */
public class BookclassListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/** 当前一级分类的子分类，首项为“全部” */
	public List<ParentClass> child = new ArrayList<ParentClass>();

	public BookclassListAdapter(Context context, List<BaseClass> baseClasses, String firstClassId) {
		inflater = LayoutInflater.from(context);
		// Only the first match is used; with no match child stays an empty list and the popup
		// shows no rows.
		for (BaseClass baseClass : baseClasses) {
			if (baseClass.cid.equals(firstClassId)) {
				// The adapter holds the list returned by getChildren, not a copy of it.
				child = baseClass.getChildren();
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return child.size();
	}

	@Override
	public Object getItem(int position) {
		return child.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and only its text is reset.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shop_classitem, null);
		}
		((TextView) convertView.findViewById(R.id.shop_allclass_bt1)).setText(child.get(position).getCname());
		return convertView;
	}
}
