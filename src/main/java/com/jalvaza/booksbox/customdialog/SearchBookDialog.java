/*
 * Alert dialog built on AbsAlertDialog that shows layout search_dialog with three buttons, two
 * message views and a progress bar. All three buttons share the one click listener passed in at
 * construction. findViewById caches the views from window, and setListener attaches the listener
 * to the cached buttons, so findViewById must run first. changeDialogContent later switches the
 * same views to a progress state.
 */
package com.jalvaza.booksbox.customdialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvaza.booksbox.R;

public class SearchBookDialog extends AbsAlertDialog
{

	private TextView message_tv = null;
	private Button search_btn_1 = null;
	private Button search_btn_2 = null;
	private Button search_btn_3 = null;
	private ProgressBar progress_bar  = null;
	private TextView search_message  = null;
	private TextView search_message2  = null;
	/**
	 * Shared by all three buttons, so it has to tell them apart by the clicked view.
	 */
	private View.OnClickListener clickListener;

	public SearchBookDialog(Context context , View.OnClickListener l)
	{
		super(context);
		this.clickListener = l;
	}

	@Override
	public void findViewById()
	{
		// message_tv and search_message both look up dialog_search_message, so they point to the
		// same view.
		message_tv = (TextView)window.findViewById(R.id.dialog_search_message);
		progress_bar = (ProgressBar)window.findViewById(R.id.dialog_search_bar);
		search_message = (TextView)window.findViewById(R.id.dialog_search_message);
		search_message2 = (TextView)window.findViewById(R.id.dialog_search_message2);
		search_btn_1 = (Button)window.findViewById(R.id.dialog_search_1);
		// setWidth takes pixels, so buttons 1 and 2 get a fixed 170-pixel width whatever the
		// screen density.
		search_btn_1.setWidth(170);
		search_btn_2 = (Button)window.findViewById(R.id.dialog_search_2);
		search_btn_2.setWidth(170);
		search_btn_3 = (Button)window.findViewById(R.id.dialog_search_3);
	}

	@Override
	public void setViewText()
	{

	}
	
	@Override
	public void setContentView()
	{
		setContentView(R.layout.search_dialog);
	}

	@Override
	public void setListener()
	{
		search_btn_1.setOnClickListener(clickListener);
		search_btn_2.setOnClickListener(clickListener);
		search_btn_3.setOnClickListener(clickListener);
	}
	/**
	 * Sets the text, shows the progress bar and centres button 3 at 170 pixels, and hides message2
	 * and buttons 1 and 2; it uses the cached views, so findViewById must have run.
	 */
	public void changeDialogContent(String messageStr)
	{
		message_tv.setText(messageStr);
		search_message2.setVisibility(View.GONE);
		search_message.setVisibility(View.VISIBLE);
		progress_bar.setVisibility(View.VISIBLE);
		search_btn_3.setWidth(170);
		search_btn_3.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		search_btn_3.setVisibility(View.VISIBLE);
		search_btn_1.setVisibility(View.GONE);
		search_btn_2.setVisibility(View.GONE);
	}
}
