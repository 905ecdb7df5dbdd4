/*
 * Static LRU cache of page bitmaps, sized in bytes. init must run before getBitmap or putBitmap,
 * because they use the field that init sets.
 */
package com.jalvaza.booksbox.pdf.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 解好的页面位图的缓存, 最多占用八分之一的可用内存. 应用启动时init().
 */
public class CacheManager {

	private static LruCache<String, Bitmap> bitmaps;

	public static void init() {
		// Example: a 64 MB heap limit gives an 8 MB cache, and sizeOf charges each bitmap its byte
		// count.
		bitmaps = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static Bitmap getBitmap(String key) {
		return bitmaps.get(key);
	}

	public static void putBitmap(String key, Bitmap bitmap) {
		bitmaps.put(key, bitmap);
	}
}
