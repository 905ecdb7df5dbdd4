/*
 * Snapshots the controller's first and last visible page and the shared night-mode setting once,
 * at construction. Later changes to either source do not alter an existing instance.
 */
package com.jalvaza.booksbox.pdf.core;

import com.jalvaza.booksbox.pdf.settings.SettingsManager;

/**
 * 某一时刻视图的状态: 可见页的范围和是否夜间模式. 视图按它绘制.
 */
public class ViewState {

	public final int firstVisible;

	public final int lastVisible;

	public final boolean nightMode;

	public ViewState(IDocumentViewController dc) {
		firstVisible = dc.getFirstVisiblePage();
		lastVisible = dc.getLastVisiblePage();
		nightMode = SettingsManager.getBookSettings().nightMode;
	}
}
