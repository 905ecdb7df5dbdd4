/*
 * Caches a row's image and text view so recycled rows skip findViewById; SearchHotSortAdapter
 * stores it as the view tag.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
		ImageView imageView;
		TextView textView;
	}
