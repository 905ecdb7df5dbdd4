/*
 * A popup window that wraps the view it is given and sizes itself to that content. showPopWindow
 * places it at the bottom of a parent view. findViewById and setListener look up children of the
 * wrapped view so actions can be wired to them.
 */
package com.jalvaza.booksbox.ui.popwindow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jalvaza.booksbox.pdf.actions.ActionEx;

/**
 * 书籍阅读的选项的popwindow
 */
public class ReadSetDialog extends PopupWindow {
	private View     dialogView;
	private int layout_id;

	public ReadSetDialog(View view,int layoutId) {
		super(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.dialogView = view;
		this.layout_id = layoutId;

		// Lets the soft keyboard come up for inputs inside the popup, and panning keeps the
		// focused field visible.
		this.setInputMethodMode(INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		this.setOutsideTouchable(true);
		// Outside touches need a background drawable to dismiss the popup, so a transparent one is
		// set.
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void showPopWindow(View parent, int x, int y) {
		this.showAtLocation(parent, Gravity.BOTTOM, x, y);
	}

	public View findViewById(int resID) {
		return  dialogView.findViewById(resID);
	}
	
	public int getLayoutId() {
		return layout_id;
	}
	
	public void setListener(int resourceId, ActionEx action) {
		// resourceId must exist inside dialogView; otherwise findViewById returns null and this
		// line throws NullPointerException.
		this.findViewById(resourceId).setOnClickListener(action);
	}

}
