/*
 * Lists the fixed set of avatar drawables in a grid, one image per position. Any code that stores
 * a chosen avatar can use the position as an index into the static icn array.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvaza.booksbox.R;

/**
 * 个人资料中可选头像的GridView适配器
 */
public class HeadGridViewAdapter extends BaseAdapter {

	/** 可选的头像，位置与GridView的position对应 */
	public static int[] icn = { R.drawable.head0, R.drawable.head1, R.drawable.head2, R.drawable.head3,
			R.drawable.head4, R.drawable.head5, R.drawable.head6, R.drawable.head7, R.drawable.head8,
			R.drawable.head9, R.drawable.head10, R.drawable.head11 };
	/**
	 * Used only to get an inflater for each new row.
	 */
	private Context context;

	public HeadGridViewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return icn.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id as an Integer, not a view or a position.
		return icn[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its layout, and only its image is replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.head_gv_item, null);
		}
		((ImageView) convertView.findViewById(R.id.head_item)).setImageResource(icn[position]);
		return convertView;
	}

}
