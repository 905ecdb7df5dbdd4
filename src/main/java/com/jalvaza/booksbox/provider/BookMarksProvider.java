/*
 * Forwards bookmark queries, inserts and deletes to the DBOperator instance obtained from the
 * stored Context on each call, and returns its results unchanged.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.Resource;

import java.util.List;

/**
 * 书签提供者
 * 
 * 
 */
public class BookMarksProvider {

	private Context context = null;

	public BookMarksProvider(Context context) {
		this.context = context;
	}

	public List queryBookMarksByBookName(String file_path_name) {
		return DBOperator.getInstance(context)
				.queryBookMarksRecord(file_path_name);
	}

	/**
	 * Returns the int that DBOperator reports for a bookmark matching the given file, page index
	 * and tag.
	 */
	public int queryBookMarksIsExists(String file_path_name,
			int currentPageIndex, String tag) {
		return DBOperator.getInstance(context).queryBookMarIsExists(
				file_path_name, currentPageIndex, tag);
	}

	public int addBookMarks(Resource bookmark) {
		return DBOperator.getInstance(context)
				.insertorupdateBookMarks(bookmark);
	}

	public int deleteBookMarksById(int id) {
		return DBOperator.getInstance(context).deleteBookMarksRecord(id);
	}

}
