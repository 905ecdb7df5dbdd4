/*
 * Asks whether to keep reading a book that is already on the shelf, reading its name and path from
 * the shared CacheResource.resource. Confirming starts the reader activity that matches the file
 * extension. The dialog is dismissed before any branch runs, so the cancel button simply closes
 * it.
 */
package com.jalvaza.booksbox.customdialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.comic.core.ComicActivity;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.pdf.core.BaseViewerActivity;
import com.jalvaza.booksbox.ui.activity.TxtParserActivity;
import com.jalvaza.booksbox.utils.FileUtil;

/**
 * 要下载的书已在书架上(CacheResource.resource)：提示是否继续阅读，确定后按文件类型打开阅读器
 */
public class ContinueReadDialog extends AbsAlertDialog implements View.OnClickListener {
	private Context context;
	private TextView dialog_title;
	private TextView dialog_message;
	private Button dialog_btn_1;
	private Button dialog_btn_2;

	public ContinueReadDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.defaultdialog);
	}

	@Override
	public void findViewById() {
		dialog_title = (TextView) window.findViewById(R.id.dialog_title);
		dialog_message = (TextView) window.findViewById(R.id.dialog_message);
		dialog_btn_1 = (Button) window.findViewById(R.id.dialog_btn_1);
		dialog_btn_2 = (Button) window.findViewById(R.id.dialog_btn_2);
	}

	@Override
	public void setViewText() {
		dialog_title.setText("温馨提示");
		// CacheResource.resource must be set before the dialog is created, because its name is
		// read here.
		dialog_message.setText("《" + CacheResource.resource.resourceName + "》已在书架中，是否继续阅读？");
		dialog_btn_1.setText("继续阅读");
		dialog_btn_2.setText(R.string.cancel);
	}

	@Override
	public void setListener() {
		dialog_btn_1.setOnClickListener(this);
		dialog_btn_2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so the dialog closes whichever button was pressed.
		dismiss();
		if (v.getId() == R.id.dialog_btn_1) {
			// 与书架打开书籍相同：按扩展名选择阅读器
			String extensionName = FileUtil.getExtensionName(
					CacheResource.resource.book_path_name).toLowerCase();
			if ("txt".equals(extensionName)) {
				context.startActivity(new Intent(context, TxtParserActivity.class));
			} else if ("pdf".equals(extensionName)) {
				context.startActivity(new Intent(context, BaseViewerActivity.class));
			} else if ("brmh".equals(extensionName)) {
				context.startActivity(new Intent(context, ComicActivity.class));
			}
		}
	}
}
