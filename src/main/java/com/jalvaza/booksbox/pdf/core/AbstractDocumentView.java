/*
 * Base class for both page-view controllers. It handles paging, drawing, gestures, zoom and bitmap
 * lifetime, while subclasses lay out pages, bound scrolling and choose the visible and current
 * pages. Updates flow through updatePageVisibility, which sets firstVisiblePage and
 * lastVisiblePage and then calls decodeVisiblePages. decodeVisiblePages decodes those pages,
 * recycles the others and returns the ViewState that the view redraws. Paging and scroll handling
 * do nothing until init has laid out the pages.
 */
package com.jalvaza.booksbox.pdf.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.pdf.settings.SettingsManager;

/**
 * 单页和连续两种文档视图控制器的共同部分: 翻页、绘制、触摸、缩放和位图的解码与释放.
 * 子类负责页面排版、可见页、当前页和滚动范围.
 */
public abstract class AbstractDocumentView implements IDocumentViewController {

	// 夜间模式: 颜色反转
	private static final ColorMatrixColorFilter NIGHT_FILTER = new ColorMatrixColorFilter(
			new ColorMatrix(new float[] {
					-1, 0, 0, 0, 255,
					0, -1, 0, 0, 255,
					0, 0, -1, 0, 255,
					0, 0, 0, 1, 0 }));

	protected final IViewerActivity base;

	protected boolean isInitialized = false;

	protected int firstVisiblePage = 0;
	/**
	 * Starting at -1 leaves the visible range empty, so loops over it run zero times before the
	 * first update.
	 */
	protected int lastVisiblePage = -1;

	private final GestureDetector gestureDetector;

	// 白色: 还没解出位图的页面用它画底色
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public AbstractDocumentView(IViewerActivity base) {
		this.base = base;
		this.gestureDetector = new GestureDetector(base.getContext(), new GestureListener());
		// In night mode the filter maps each channel c to 255 - c, so this white placeholder is
		// drawn black.
		paint.setColor(Color.WHITE);
	}

	/**
	 * 让视图滚到这一页.
	 */
	protected abstract void scrollToPage(int toPage);

	protected Page[] getPages() {
		return base.getDocumentModel().getPages();
	}

	@Override
	public IViewerActivity getBase() {
		return base;
	}

	@Override
	public BaseDocumentView getView() {
		return base.getView();
	}

	@Override
	public void init() {
		invalidatePageSizes(InvalidateSizeReason.INIT, null);
		isInitialized = true;
	}

	@Override
	public void show() {
		goToPage(CacheResource.resource.current_page);
		redrawView();
	}

	@Override
	public void goToPage(int toPage) {
		// Out-of-range targets are ignored, which is why taps at the first or last page go no
		// further.
		if (!isInitialized || toPage < 0 || toPage >= getPages().length) {
			return;
		}
		scrollToPage(toPage);
		base.getDocumentModel().setCurrentPageIndex(toPage);
		redrawView(updatePageVisibility(toPage, getView().getScrollY(),
				base.getZoomModel().getZoom()));
	}

	@Override
	public void verticalConfigScroll(int direction) {
		// Example: in a 1200 px tall view a page key scrolls 1200 px, and a D-pad press (below)
		// scrolls 120 px.
		getView().scrollBy(0, direction * getView().getHeight());
	}

	@Override
	public void verticalDpadScroll(int direction) {
		getView().scrollBy(0, direction * getView().getHeight() / 10);
	}

	/**
	 * 亮度设到窗口上, 再重画.
	 */
	@Override
	public void redrawView() {
		Window window = base.getActivity().getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The setting is stored from 0 to 100 and the window expects 0 to 1, so 60 becomes 0.6.
		lp.screenBrightness = SettingsManager.getBookSettings().screenBrightness / 100f;
		window.setAttributes(lp);
		redrawView(new ViewState(this));
	}

	@Override
	public void redrawView(ViewState viewState) {
		getView().redraw(viewState);
	}

	@Override
	public void drawView(Canvas canvas, ViewState viewState) {
		// The background behind and between pages is black in night mode and light gray otherwise.
		canvas.drawColor(viewState.nightMode ? Color.BLACK : Color.LTGRAY);
		paint.setColorFilter(viewState.nightMode ? NIGHT_FILTER : null);
		for (int i = viewState.firstVisible; i <= viewState.lastVisible; i++) {
			getPages()[i].draw(canvas, paint);
		}
	}

	@Override
	public void pageUpdated(int pageNum) {
		// A decode that finishes for a page no longer on screen causes no redraw.
		if (pageNum >= firstVisiblePage && pageNum <= lastVisiblePage) {
			redrawView(new ViewState(this));
		}
	}

	@Override
	public void changeZoom(float zoom) {
		base.getZoomModel().setZoom(zoom);
		base.getZoomModel().commit();
	}

	@Override
	public void zoomChanged(float newZoom, float oldZoom) {
		invalidatePageSizes(InvalidateSizeReason.ZOOM, null);
		redrawView(new ViewState(this));
	}

	/**
	 * 保存缩放, 回到当前页并按新的大小解码.
	 */
	@Override
	public void commitZoom() {
		SettingsManager.zoomChanged(base.getZoomModel().getZoom());
		goToPage(base.getDocumentModel().getCurrentIndex().docIndex);
	}

	/**
	 * 视图大小变了(如旋转屏幕)就重新排版, 并留在当前页.
	 */
	@Override
	public boolean onLayoutChanged(boolean widthChanged, boolean heightChanged,
			Rect viewBaseRect, Rect viewRect) {
		if (isInitialized && (widthChanged || heightChanged)) {
			invalidatePageSizes(InvalidateSizeReason.LAYOUT, null);
			// The page bounds have just changed, so the view is scrolled back to the current
			// page's new position.
			goToPage(base.getDocumentModel().getCurrentIndex().docIndex);
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	public int getFirstVisiblePage() {
		return firstVisiblePage;
	}

	@Override
	public int getLastVisiblePage() {
		return lastVisiblePage;
	}

	/**
	 * 滚动后重算可见页和当前页.
	 */
	@Override
	public void onScrollChanged(int direction, int sizeChangesCnt) {
		if (!isInitialized) {
			return;
		}
		// The previous first visible page is passed as the starting hint for the visibility
		// search.
		ViewState viewState = updatePageVisibility(firstVisiblePage, getView().getScrollY(),
				base.getZoomModel().getZoom());
		base.getDocumentModel().setCurrentPageIndex(calculateCurrentPage(viewState));
		redrawView(viewState);
	}

	/**
	 * 解码可见页, 放掉其他页的位图.
	 */
	protected ViewState decodeVisiblePages() {
		Page[] pages = getPages();
		for (int i = firstVisiblePage; i <= lastVisiblePage; i++) {
			pages[i].decode(this);
		}
		updateMemorySettings();
		return new ViewState(this);
	}

	@Override
	public void updateAnimationType() {
		// 翻页没有动画可选, 无需更新
	}

	/**
	 * 只留可见页的位图.
	 */
	@Override
	public void updateMemorySettings() {
		Page[] pages = getPages();
		for (int i = 0; i < pages.length; i++) {
			// Only visible pages keep a bitmap; a recycled page can later come back from
			// CacheManager without decoding again.
			if (i < firstVisiblePage || i > lastVisiblePage) {
				pages[i].recycle();
			}
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// onDown must return true for GestureDetector to report the scrolls and taps that
			// follow.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// The view's overridden scrollTo clamps this, so dragging stops at the controller's
			// scroll limits.
			getView().scrollBy((int) distanceX, (int) distanceY);
			return true;
		}

		/**
		 * 菜单打开时点击只关菜单. 点左边三分之一到上一页, 右边三分之一到下一页, 中间打开菜单.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (base.closeReadMenu()) {
				return true;
			}
			int current = base.getDocumentModel().getCurrentIndex().docIndex;
			int width = getView().getWidth();
			// Example: in a 900 px wide view, x < 300 goes back, x > 600 goes forward, and
			// anything in between toggles the menu.
			if (e.getX() < width / 3) {
				goToPage(current - 1);
			} else if (e.getX() > width * 2 / 3) {
				goToPage(current + 1);
			} else {
				base.readMenuToggled();
			}
			return true;
		}
	}
}
