/*
 * Image helpers: drawing a Drawable into an ARGB_8888 bitmap of its intrinsic size, encoding a
 * bitmap as PNG in single-line Base64, and downloading an image into a directory. The download
 * reuses IOUtil.copyFile2, which closes both the response stream and the file. Its timeouts come
 * from HttpConstant.
 */
package com.jalvaza.booksbox.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.jalvaza.booksbox.common.HttpConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * 把Drawable画到同样大小的Bitmap上
	 */
	public static Bitmap change2Bitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must match the bitmap, or the drawable draws at whatever bounds it had before.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 头像上传用：PNG数据的Base64
	 */
	public static String getBase64FromIcon(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// PNG ignores the quality value of 100. NO_WRAP keeps the encoded text on one line, with
		// no line breaks inserted.
		return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
	}

	/**
	 * 下载图片保存为目录dirPath下的fileName，失败时不保存
	 */
	public static void loadImageFromUrl(String dirPath, String fileName, String url) {
		try {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(HttpConstant.HTTP_CONNECTION_TIMEOUT);
			conn.setReadTimeout(HttpConstant.HTTP_SO_TIMEOUT);
			try {
				// A response other than 200 writes no file. Every exception, including timeouts,
				// is printed and swallowed, so callers see no error.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					IOUtil.copyFile2(conn.getInputStream(), new FileOutputStream(new File(dir, fileName)));
				}
			} finally {
				// disconnect runs whether or not the copy succeeded.
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
