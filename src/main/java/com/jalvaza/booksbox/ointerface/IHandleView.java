/*
 * Extends ICondition with view setup steps and a refresh step driven by an Android Message.
 */
package com.jalvaza.booksbox.ointerface;

import android.os.Message;

public interface IHandleView extends ICondition{
	/**
	 * call in onCreat only
	 * */
	public void findViews();
	public void setListeners();
	public void refreshUI(Message msg);
	
}
