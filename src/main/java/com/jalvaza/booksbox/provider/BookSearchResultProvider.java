/*
 * Finds book files on external storage. The constructor records the storage root once, and
 * getSearchResult walks that tree depth-first, collecting a Resource for every file whose name
 * ends in one of the type suffixes. The result list is created fresh for each search and filled by
 * the recursive walk, so getFileByType only works after getSearchResult has created the list.
 */
package com.jalvaza.booksbox.provider;

import android.os.Environment;

import com.jalvaza.booksbox.model.Resource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果提供者
 */
public class BookSearchResultProvider {
	// 搜索的文件类型
	private String[] typeFilter = new String[] { "pdf", "txt", "brmh" };

	private String sdcardPath = null;
	private List<Resource> searchResualtsList = null;

	public BookSearchResultProvider() {
		// The root is fixed here. If storage is not mounted at construction time, sdcardPath stays
		// null and every later getSearchResult call returns null.
		sdcardPath = getSDPath();
	}

	/**
	 * 获取SDCard的路径
	 * 
	 * @return SDCard未挂载时返回null
	 */
	private String getSDPath() {
		// 判断SDCard是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return null;
		}
	}

	/**
	 * 根据类型,遍历，搜索出结果
	 * 
	 * @param dirPath
	 */
	private void getFileByType(String dirPath) {
		File dir = new File(dirPath);
		// listFiles returns null for a path that is not a readable directory, and the null check
		// below skips such entries.
		File[] files = dir.listFiles();

		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					getFileByType(file.getAbsolutePath());
				} else {
					// Each suffix is compared against the lower-cased name with no dot required,
					// so REPORT.PDF matches "pdf".
					if (file.getName().toLowerCase().endsWith(typeFilter[0])
							|| file.getName().toLowerCase()
									.endsWith(typeFilter[1])
							|| file.getName().toLowerCase()
									.endsWith(typeFilter[2])) {
						Resource bookSearchResualts = new Resource();
						bookSearchResualts.resourceName = file.getName();
						// book_path_name gets the containing directory, not the full file path;
						// the file name is kept separately in resourceName.
						bookSearchResualts.book_path_name = file.getParent();
						searchResualtsList.add(bookSearchResualts);
					}
				}
			}
		}
	}

	public List<Resource> getSearchResult() {
		if (sdcardPath != null) {
			searchResualtsList = new ArrayList<Resource>();
			getFileByType(sdcardPath);
		}

		return searchResualtsList;
	}
}
