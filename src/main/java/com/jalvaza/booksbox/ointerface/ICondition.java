/*
 * Supplies an Android Handler plus hooks for the no-network and network-available cases.
 */
package com.jalvaza.booksbox.ointerface;

import android.os.Handler;

public interface ICondition {
	public Handler getMyHandler();
	public void doAfterNoNetWork();
	public void doAfterOKNetWork();
}
