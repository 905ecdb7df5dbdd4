/*
 * Supplies the four guide images to a Gallery, each stretched to fill the item. The background
 * attribute is read once from the Gallery1 styleable in the context theme and applied to every
 * item.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jalvaza.booksbox.R;

/**
 * 引导页的四张图片
 */
public class ImageAdapter extends BaseAdapter {

	private int[] imageIds = { R.drawable.grallery_1, R.drawable.grallery_2,
			R.drawable.grallery_3, R.drawable.grallery_4 };

	private Context context;

	private int galleryItemBackground;

	public ImageAdapter(Context context) {
		this.context = context;
		// Without an AttributeSet, the attributes are resolved from the context's theme.
		TypedArray a = context.obtainStyledAttributes(R.styleable.Gallery1);
		// A value of 0 means the theme does not define the attribute; that value is then used as
		// the background resource.
		galleryItemBackground = a.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
		// The TypedArray must be recycled once its value has been read.
		a.recycle();
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, as the images have no separate model objects.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is created on every call and convertView is ignored.
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(imageIds[position]);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		imageView.setBackgroundResource(galleryItemBackground);
		return imageView;
	}
}
