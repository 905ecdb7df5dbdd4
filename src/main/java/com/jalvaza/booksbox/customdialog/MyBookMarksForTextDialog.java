/*
 * Full-screen bookmark list for a TXT book; taps go to the IBookMarkClickListener passed in.
 * findViewById finds the list view, then setViewText builds a fresh adapter holding the current
 * book's bookmarks, so the public adapter field stays null until the dialog is created.
 */
package com.jalvaza.booksbox.customdialog;

import android.content.Context;
import android.widget.ListView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.ointerface.IBookMarkClickListener;
import com.jalvaza.booksbox.pdf.settings.SettingsManager;
import com.jalvaza.booksbox.ui.adapter.MyBookMarksForTextAdapter;

/**
 * TXT书的书签列表。每次setViewText都按当前打开的书重新查询书签并换一个新的adapter。
 */
public class MyBookMarksForTextDialog extends AbsAlertDialog {

	private final Context context;
	private final IBookMarkClickListener clickListener;

	private ListView listView = null;
	/**
	 * 打开对话框（setViewText）之后才有值
	 */
	public MyBookMarksForTextAdapter bookMarkdapter = null;

	public MyBookMarksForTextDialog(Context context, IBookMarkClickListener clickListener) {
		super(context, R.style.fullscreendialog);
		this.context = context;
		this.clickListener = clickListener;
	}

	@Override
	public void findViewById() {
		listView = (ListView) window.findViewById(R.id.book_mark_lv);
	}

	@Override
	public void setViewText() {
		// Each run creates a new adapter that replaces any earlier one, so old rows are dropped
		// rather than merged.
		bookMarkdapter = new MyBookMarksForTextAdapter(context, listView, R.layout.book_marks_item, clickListener);
		listView.setAdapter(bookMarkdapter);
		bookMarkdapter.add2List(SettingsManager.queryBookMarksByBookName());
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.book_marks);
	}

	@Override
	public void setListener() {

	}

}
