/*
 * Shows the partner area as a grid, each cell an icon and a name taken from two parallel resource
 * arrays at the same position. The count comes from imageIds, so nameIds must hold at least as
 * many entries.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.booksbox.R;

/**
 * 合作专区的宫格：每项是一个合作方的图标和名称，顺序与BookshopActivity.swichUrl的编号一致
 */
public class ZQGridViewAdapter extends BaseAdapter {

	/**
	 * Order matters: position i pairs imageIds[i] with nameIds[i].
	 */
	private int[] imageIds = { R.drawable.ad01, R.drawable.ad02, R.drawable.ad03,
			R.drawable.ad04, R.drawable.ad05, R.drawable.ad06 };
	private int[] nameIds = { R.string.read_book_real, R.string.easou_reader, R.string.sina_reader,
			R.string.seventeen_k, R.string.shupeng, R.string.Viva };

	private LayoutInflater inflater;

	public ZQGridViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, which is the only identity a cell has.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are reused, and both the image and the text are reset on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zq_gv_item, null);
		}
		((ImageView) convertView.findViewById(R.id.zq_gv_imag)).setImageResource(imageIds[position]);
		((TextView) convertView.findViewById(R.id.fiction_tv)).setText(nameIds[position]);
		return convertView;
	}
}
