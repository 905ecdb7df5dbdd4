/*
 * Full-screen list of bookmarks for the current PDF, filled from
 * SettingsManager.queryBookMarksByBookName when the dialog is created. The adapter receives this
 * dialog so it can call UpdateAdapterList, which deletes one bookmark through the provider and
 * reloads the list. getBookMarkListSize reads the adapter's row count.
 */
package com.jalvaza.booksbox.customdialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.view.CustomDialog;
import com.jalvaza.booksbox.pdf.core.IDocumentViewController;
import com.jalvaza.booksbox.pdf.settings.SettingsManager;
import com.jalvaza.booksbox.provider.BookMarksProvider;
import com.jalvaza.booksbox.ui.adapter.MyBookMarksAdapter;

/**
 * PDF的书签列表. 点击一项跳到书签的页, 删除按钮由OnAdapterClickListener确认后调用UpdateAdapterList.
 */
public class MyBookMarkDialog extends CustomDialog {

	private final Context context;
	private final IDocumentViewController viewController;
	/**
	 * Set in onCreate, so UpdateAdapterList and getBookMarkListSize must only be called after the
	 * dialog has been created.
	 */
	private MyBookMarksAdapter bookMarksAdapter;

	public MyBookMarkDialog(Context context, IDocumentViewController viewController) {
		super(context, R.style.fullscreendialog);
		this.context = context;
		this.viewController = viewController;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_marks);
		ListView listView = (ListView) findViewById(R.id.book_mark_lv);
		bookMarksAdapter = new MyBookMarksAdapter(context, listView, R.layout.book_marks_item,
				viewController, this);
		listView.setAdapter(bookMarksAdapter);
		bookMarksAdapter.add2List(SettingsManager.queryBookMarksByBookName());
	}

	/**
	 * 删除id为bookMarkId的书签, 并重新列出当前书的书签.
	 */
	public void UpdateAdapterList(int bookMarkId) {
		new BookMarksProvider(context).deleteBookMarksById(bookMarkId);
		// The whole list is queried again instead of removing a single row, so the view always
		// matches what is stored.
		bookMarksAdapter.updateList(SettingsManager.queryBookMarksByBookName());
	}

	public int getBookMarkListSize() {
		return bookMarksAdapter.getCount();
	}
}
