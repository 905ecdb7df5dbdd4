/*
 * Contract between the document view and its layout strategy. The view forwards drawing, touch,
 * scrolling and size changes here. The controller lays out pages, tracks the visible and current
 * pages, and sends ViewState objects back to the view for redraw.
 */
package com.jalvaza.booksbox.pdf.core;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * 文档视图的控制器: 排版各页, 决定可见页和当前页, 处理滚动、触摸和缩放, 绘制页面.
 */
public interface IDocumentViewController {

	/**
	 * 建立页面并按视图大小排版, 文档打开之后调用.
	 */
	void init();

	/**
	 * 显示当前页.
	 */
	void show();

	IViewerActivity getBase();

	BaseDocumentView getView();

	void goToPage(int toPage);

	/**
	 * 按一屏的高度上下滚动, direction为-1向上, 1向下.
	 */
	void verticalConfigScroll(int direction);

	/**
	 * 按方向键的小步上下滚动, direction为-1向上, 1向下.
	 */
	void verticalDpadScroll(int direction);

	void redrawView();

	void redrawView(ViewState viewState);

	void drawView(Canvas canvas, ViewState viewState);

	/**
	 * 一页解码完成.
	 */
	void pageUpdated(int pageNum);

	void changeZoom(float zoom);

	void zoomChanged(float newZoom, float oldZoom);

	void commitZoom();

	/**
	 * Recomputes every page's bounds; the shown callers pass null for changedPage.
	 */
	void invalidatePageSizes(InvalidateSizeReason reason, Page changedPage);

	boolean onLayoutChanged(boolean widthChanged, boolean heightChanged,
			Rect viewBaseRect, Rect viewRect);

	/**
	 * The range of scroll positions that BaseDocumentView clamps to.
	 */
	Rect getScrollLimits();

	boolean onTouchEvent(MotionEvent ev);

	int getFirstVisiblePage();

	int getLastVisiblePage();

	int calculateCurrentPage(ViewState viewState);

	void onScrollChanged(int direction, int sizeChangesCnt);

	/**
	 * Must set the first and last visible pages, then return the resulting ViewState.
	 */
	ViewState updatePageVisibility(int firstVisibleViewPage, int offsetY,
			float zoomLevel);

	void updateAnimationType();

	void updateMemorySettings();
}
