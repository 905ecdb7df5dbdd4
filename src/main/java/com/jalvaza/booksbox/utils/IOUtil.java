/*
 * File helpers: copying files or streams through an 8 KB buffer, deriving a download's local name
 * from its URL, and writing a byte array into a directory created on demand. copyFile opens both
 * streams and hands them to copyFile2, which owns them and closes them.
 */
package com.jalvaza.booksbox.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具
 */
public class IOUtil {
	private static final int BUFFER_SIZE = 8 * 1024;

	/**
	 * 复制文件，失败(如存储卡空间不足)时抛出IOException
	 */
	public static void copyFile(File source, File target) throws IOException {
		copyFile2(new FileInputStream(source), new FileOutputStream(target));
	}

	/**
	 * 复制流，完成后关闭两个流
	 */
	public static void copyFile2(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Both streams are closed in finally, so callers must not reuse them, even after an
			// exception.
			out.flush();
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * 下载文件的本地名：书名加上地址中的扩展名，如 ("书名", "http://host/a/b.txt") 得 "书名.txt"
	 */
	public static String getLocalName(String bookName, String url) {
		String fileName = getFileName(url);
		// Uses the last dot, so a file named "a.tar.gz" gives bookName + ".gz", and a file with no
		// dot keeps the bare book name.
		int index = fileName.lastIndexOf('.');
		if (index == -1) {
			return bookName;
		}
		return bookName + fileName.substring(index);
	}

	/**
	 * 地址中的文件名，如 "http://host/img/b/a.jpg" 得 "a.jpg"
	 */
	public static String getFileName(String url) {
		String path = url;
		// The query is cut first, so a slash or dot inside it cannot shape the name:
		// "dir/a.txt?v=1" gives "a.txt".
		int query = path.indexOf('?');
		if (query != -1) {
			path = path.substring(0, query);
		}
		// With no '/', lastIndexOf returns -1, so the whole remaining string is returned.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 把数据写到目录dirPath下的文件fileName中
	 */
	public static void save(String fileName, byte[] data, String dirPath) {
		try {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			OutputStream out = new FileOutputStream(new File(dir, fileName));
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
