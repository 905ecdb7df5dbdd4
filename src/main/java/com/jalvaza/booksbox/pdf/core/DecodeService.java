/*
 * Decoding contract: open a document, query its page count, page sizes and outline, then request
 * page bitmaps at a chosen width asynchronously; recycle releases everything.
 */
package com.jalvaza.booksbox.pdf.core;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 文档解码服务: 打开文档, 给出页数、页面大小和目录, 在后台把页面解成位图.
 */
public interface DecodeService {

	interface DecodeCallback {
		/**
		 * Runs on the decoding thread, not the UI thread.
		 */
		void decodeComplete(Bitmap bitmap);
	}

	void open(String fileName, String password);

	int getPageCount();

	/**
	 * 页面原始宽度(点).
	 */
	float getPageWidth(int pageIndex);

	float getPageHeight(int pageIndex);

	List<OutBookChapters> getOutline();

	/**
	 * 在后台把一页解成宽为width的位图, 完成后回调(在解码线程上).
	 */
	void decodePage(int pageIndex, int width, DecodeCallback callback);

	void recycle();
}
