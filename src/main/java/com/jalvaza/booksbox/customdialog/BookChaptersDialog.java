/*
 * Shows a PDF outline as a list in a dialog. The adapter gets the document controller and this
 * dialog, so a click on an entry can act on both the document and the dialog.
 */
package com.jalvaza.booksbox.customdialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.view.CustomDialog;
import com.jalvaza.booksbox.pdf.core.IDocumentViewController;
import com.jalvaza.booksbox.pdf.core.OutBookChapters;
import com.jalvaza.booksbox.ui.adapter.BookChaptersAdapter;

import java.util.List;

/**
 * PDF的目录. 点击一项由OnAdapterClickListener跳到它的页.
 */
public class BookChaptersDialog extends CustomDialog {

	private final Context context;
	private final IDocumentViewController documentController;
	/**
	 * Outline entries from the caller, handed over unchanged; they are only read when the dialog
	 * is created.
	 */
	private final List<OutBookChapters> outline;

	public BookChaptersDialog(Context context, int theme,
			IDocumentViewController documentController, List<OutBookChapters> outline) {
		super(context, theme);
		this.context = context;
		this.documentController = documentController;
		this.outline = outline;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_chapters);
		ListView listView = (ListView) findViewById(R.id.book_chapter_lv);
		BookChaptersAdapter bookChaptersAdapter = new BookChaptersAdapter(context, listView,
				R.layout.book_chapters_item, documentController, this);
		listView.setAdapter(bookChaptersAdapter);
		// Entries are passed in only after the adapter has been set on the list view.
		bookChaptersAdapter.add2List(outline);
	}
}
