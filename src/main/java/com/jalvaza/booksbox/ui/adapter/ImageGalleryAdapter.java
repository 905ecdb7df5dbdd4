/*
 * Serves a fixed array of drawable resources as full-size ImageViews. createImageViews must run
 * before the adapter is shown, because it decodes each resource and fills imgs. getView returns
 * those views by position without recycling.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageGalleryAdapter extends BaseAdapter {
	private int[] imgIds;
	private Context context;
	/**
	 * Filled by createImageViews. Until then every slot is null, and getView returns null.
	 */
	private ImageView[] imgs;
	private int imgLength;
	private ViewGroup.LayoutParams layoutParams;
	public ImageGalleryAdapter(Context context, int[] imgIds) {
		this.context = context;
		this.imgIds = imgIds;
		this.imgLength = imgIds.length;
		imgs = new ImageView[imgIds.length];
		this.layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	// 为每张图片创建全尺寸显示的图片控件
	public boolean createImageViews() { // 迭代每张图片
		int index = 0;
		// Each resource is decoded at its full size and stretched with FIT_XY to fill the parent
		// in both directions.
		for (int resId : imgIds) {
			// 从资源文件中获得原图的位图
			Bitmap originalImage = BitmapFactory.decodeResource(
					context.getResources(), resId);
			// 获得原图的宽度和高度
			int width = originalImage.getWidth();
			int height = originalImage.getHeight();
			
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(this.layoutParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(originalImage);
			// index follows the array order, so position n shows imgIds[n].
			imgs[index++] = imageView;
		}
		return true;
	}

	@Override
	public Object getItem(int position) {
		// The position itself serves as the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return imgs[position];
	}

	@Override
	public int getCount() {
		return this.imgLength;
	}
}
