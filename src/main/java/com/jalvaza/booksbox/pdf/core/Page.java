/*
 * One document page: its original size, its laid-out bounds in view coordinates, and a bitmap
 * decoded at the current bounds width. decode first looks in CacheManager and otherwise requests a
 * background render. When the render arrives, the callback redraws through the controller. The
 * methods are synchronized because that callback runs on the decoder thread.
 */
package com.jalvaza.booksbox.pdf.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.pdf.cache.CacheManager;

/**
 * 文档的一页: 原始大小, 在视图中的位置(bounds, 已含缩放), 以及按当前宽度解出的位图.
 */
public class Page {

	public final PageIndex index;

	private final float width;

	private final float height;

	public final RectF bounds = new RectF();

	private Bitmap bitmap;

	// 当前位图和正在解码的位图所要求的宽度, 0表示没有
	private int bitmapWidth = 0;
	private int decodingWidth = 0;

	public Page(int docIndex, float width, float height) {
		this.index = new PageIndex(docIndex);
		this.width = width;
		this.height = height;
	}

	public float getAspectRatio() {
		return width / height;
	}

	/**
	 * 位图宽度与页面在视图中的宽度不同时, 取缓存中的位图或在后台解码, 解好后通知控制器.
	 */
	public synchronized void decode(final IDocumentViewController dc) {
		final int w = Math.round(bounds.width());
		if (w == bitmapWidth || w == decodingWidth) {
			return;
		}
		// Example: path "a.pdf", page 3 and width 720 give the key a.pdf#3@720, so each width is
		// cached separately.
		final String key = CacheResource.resource.book_path_name + "#" + index.docIndex + "@" + w;
		Bitmap cached = CacheManager.getBitmap(key);
		if (cached != null) {
			bitmap = cached;
			bitmapWidth = w;
			return;
		}
		decodingWidth = w;
		dc.getBase().getDecodeService().decodePage(index.docIndex, w,
				new DecodeService.DecodeCallback() {
					@Override
					public void decodeComplete(Bitmap decoded) {
						CacheManager.putBitmap(key, decoded);
						synchronized (Page.this) {
							// A recycle or a newer width request has changed decodingWidth in the
							// meantime, so this bitmap is not shown, though it stays cached.
							if (decodingWidth != w) {
								return;
							}
							bitmap = decoded;
							bitmapWidth = w;
							decodingWidth = 0;
						}
						// Called outside the lock.
						dc.pageUpdated(index.docIndex);
					}
				});
	}

	/**
	 * 放掉位图(缓存中的仍保留), 页面不可见时调用.
	 */
	public synchronized void recycle() {
		bitmap = null;
		bitmapWidth = 0;
		decodingWidth = 0;
	}

	/**
	 * 画出位图, 还没有位图时用paint的颜色画出页面的底色.
	 */
	public synchronized void draw(Canvas canvas, Paint paint) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, bounds, paint);
		} else {
			canvas.drawRect(bounds, paint);
		}
	}
}
