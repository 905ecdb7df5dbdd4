/*
 * Shows only the current page. The page is fitted inside the view, scaled by zoom, and centered
 * while it is smaller than the view. Scrolling only pans a zoomed page.
 */
package com.jalvaza.booksbox.pdf.core;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 单页模式: 只显示当前页, 整页放进屏幕再按缩放放大, 放大后可以拖动查看.
 */
public class SinglePageDocumentView extends AbstractDocumentView {

	public SinglePageDocumentView(IViewerActivity base) {
		super(base);
	}

	@Override
	public void invalidatePageSizes(InvalidateSizeReason reason, Page changedPage) {
		int width = getView().getWidth();
		int height = getView().getHeight();
		float zoom = base.getZoomModel().getZoom();
		for (Page page : getPages()) {
			// Example: a 1080x1920 view and ratio 0.75 at zoom 1 give width min(1080, 1440) =
			// 1080, height 1440, and top (1920 - 1440) / 2 = 240.
			float w = Math.min(width, height * page.getAspectRatio()) * zoom;
			float h = w / page.getAspectRatio();
			float left = Math.max(0, (width - w) / 2);
			float top = Math.max(0, (height - h) / 2);
			page.bounds.set(left, top, left + w, top + h);
		}
	}

	@Override
	protected void scrollToPage(int toPage) {
		// Each page opens unpanned at the top-left.
		getView().scrollTo(0, 0);
	}

	@Override
	public Rect getScrollLimits() {
		if (!isInitialized) {
			return new Rect(0, 0, 0, 0);
		}
		RectF bounds = getPages()[base.getDocumentModel().getCurrentIndex().docIndex].bounds;
		return new Rect(0, 0, Math.max(0, (int) bounds.right - getView().getWidth()),
				Math.max(0, (int) bounds.bottom - getView().getHeight()));
	}

	@Override
	public int calculateCurrentPage(ViewState viewState) {
		return base.getDocumentModel().getCurrentIndex().docIndex;
	}

	@Override
	public ViewState updatePageVisibility(int firstVisibleViewPage, int offsetY,
			float zoomLevel) {
		// The hint and offset are ignored, so the visible range is always just the current page.
		firstVisiblePage = base.getDocumentModel().getCurrentIndex().docIndex;
		lastVisiblePage = firstVisiblePage;
		return decodeVisiblePages();
	}
}
