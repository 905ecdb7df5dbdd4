/*
 * Stacks all pages in one column at view width times zoom, with a gap between pages. Visibility
 * walks from a hint page to the page that spans the top of the screen, then moves forward while
 * the next page starts above the bottom. The current page is the one under the screen's vertical
 * middle.
 */
package com.jalvaza.booksbox.pdf.core;

import android.graphics.Rect;

/**
 * 连续模式: 各页按屏幕宽度(再乘缩放)上下排成一列, 上下滚动阅读.
 * 屏幕中线所在的页是当前页.
 */
public class ContiniousDocumentView extends AbstractDocumentView {

	// 页与页之间的空隙
	private static final int PAGE_GAP = 4;

	public ContiniousDocumentView(IViewerActivity base) {
		super(base);
	}

	@Override
	public void invalidatePageSizes(InvalidateSizeReason reason, Page changedPage) {
		float w = getView().getWidth() * base.getZoomModel().getZoom();
		float top = 0;
		for (Page page : getPages()) {
			// Example: width 1000 and aspect ratio 0.5 give height 2000, so the next page starts
			// at 2004.
			float h = w / page.getAspectRatio();
			page.bounds.set(0, top, w, top + h);
			top += h + PAGE_GAP;
		}
	}

	@Override
	protected void scrollToPage(int toPage) {
		getView().scrollTo(getView().getScrollX(), (int) getPages()[toPage].bounds.top);
	}

	@Override
	public Rect getScrollLimits() {
		if (!isInitialized) {
			return new Rect(0, 0, 0, 0);
		}
		Page[] pages = getPages();
		Page last = pages[pages.length - 1];
		// Measured from the last page, so the column scrolls until its bottom meets the view's
		// bottom; the limit is clamped to 0 for short documents.
		return new Rect(0, 0, Math.max(0, (int) last.bounds.right - getView().getWidth()),
				Math.max(0, (int) last.bounds.bottom - getView().getHeight()));
	}

	@Override
	public int calculateCurrentPage(ViewState viewState) {
		int middle = getView().getScrollY() + getView().getHeight() / 2;
		Page[] pages = getPages();
		// Stops before lastVisible, which is returned when no earlier page extends below the
		// middle.
		for (int i = viewState.firstVisible; i < viewState.lastVisible; i++) {
			if (pages[i].bounds.bottom > middle) {
				return i;
			}
		}
		return viewState.lastVisible;
	}

	/**
	 * 从firstVisibleViewPage起找出与屏幕(从offsetY起一屏高)相交的页.
	 */
	@Override
	public ViewState updatePageVisibility(int firstVisibleViewPage, int offsetY,
			float zoomLevel) {
		Page[] pages = getPages();
		int bottom = offsetY + getView().getHeight();
		int first = Math.max(0, Math.min(firstVisibleViewPage, pages.length - 1));
		while (first > 0 && pages[first].bounds.top > offsetY) {
			first--;
		}
		while (first < pages.length - 1 && pages[first].bounds.bottom <= offsetY) {
			first++;
		}
		int last = first;
		while (last < pages.length - 1 && pages[last + 1].bounds.top < bottom) {
			last++;
		}
		firstVisiblePage = first;
		lastVisiblePage = last;
		return decodeVisiblePages();
	}
}
