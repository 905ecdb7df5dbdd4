/*
 * Loads remote images through a cache of soft references keyed by URL and shared by every call. A
 * cache hit calls back at once and returns the image. A miss returns null and fetches the image on
 * a pool of three threads, then caches it and calls back on the main thread. Failed downloads are
 * dropped without any callback.
 */
package com.jalvaza.booksbox.model.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.jalvaza.booksbox.common.HttpConstant;
import com.jalvaza.booksbox.ointerface.IImageCallBack;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：有缓存时直接返回，否则在后台下载，成功后在主线程回调并放入缓存
 */
public class AsyncImageLoader {
	private static final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper, so cache writes and callbacks run on the UI thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static Drawable loadDrawable(String imageUrl, IImageCallBack callBack) {
		return loadDrawable(imageCache, imageUrl, callBack);
	}

	public Drawable loadDrawableFromURL(String imageUrl, IImageCallBack callBack) {
		return loadDrawable(imageCache, imageUrl, callBack);
	}

	/**
	 * 返回缓存中的图片并立即回调callBack；没有时返回null，下载成功后回调callBack
	 */
	public static Drawable loadDrawable(final HashMap<String, SoftReference<Drawable>> cache,
			final String imageUrl, final IImageCallBack callBack) {
		SoftReference<Drawable> softReference = cache.get(imageUrl);
		// A soft reference that has been cleared counts as a miss, so the image is fetched again.
		Drawable cached = softReference == null ? null : softReference.get();
		if (cached != null) {
			callBack.imageLoaded(cached, imageUrl);
			return cached;
		}
		executorService.execute(new Runnable() {
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable != null) {
					handler.post(new Runnable() {
						public void run() {
							// Writes happen on the main thread. A URL requested twice before its
							// first download finishes is fetched twice.
							cache.put(imageUrl, new SoftReference<Drawable>(drawable));
							callBack.imageLoaded(drawable, imageUrl);
						}
					});
				}
			}
		});
		return null;
	}

	private static Drawable loadImageFromUrl(String imageUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(HttpConstant.HTTP_CONNECTION_TIMEOUT);
			conn.setReadTimeout(HttpConstant.HTTP_SO_TIMEOUT);
			try {
				// Any code other than 200 yields null, which loadDrawable treats as no image.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				Drawable drawable = Drawable.createFromStream(in, imageUrl);
				in.close();
				return drawable;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
