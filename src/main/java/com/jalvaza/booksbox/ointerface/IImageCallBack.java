/*
 * Callback that receives a loaded Drawable together with the URL it belongs to.
 */
package com.jalvaza.booksbox.ointerface;

import android.graphics.drawable.Drawable;

/**
 *  图片下载的接口
 */
public interface IImageCallBack {
	public void imageLoaded(Drawable drawable, String url);
}
