/*
 * Gallery subclass that only passes its constructor through, plus a callback interface through
 * which a host receives position changes.
 */
package com.jalvaza.booksbox.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 书城轮播图控件
 */
public class ImageGallery extends Gallery {

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 轮播图切换时，由宿主更新位置指示点
	 */
	public interface OnItemClick {
		public void changePositionImage(int aPos);
	}
}
