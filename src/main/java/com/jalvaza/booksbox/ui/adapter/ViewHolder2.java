/*
 * Package-private holder that caches a single row's image view, so recycled rows skip repeated
 * lookups.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.widget.ImageView;

class ViewHolder2 {
		ImageView imageView;
	}
