/*
 * Custom View that forwards drawing, touch, scrolling, keys and size changes to whatever
 * controller the activity returns at that moment. A redraw from any thread stores a ViewState in a
 * volatile field and posts an invalidate, and onDraw reads that field once. A latch lets a
 * background thread wait for the first size change before the pages are laid out.
 */
package com.jalvaza.booksbox.pdf.core;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.CountDownLatch;

/**
 * 显示文档的视图. 绘制、触摸、滚动和大小变化都交给阅读界面当前的控制器.
 */
public class BaseDocumentView extends View {

	private final IViewerActivity base;

	// 视图第一次有了大小时放开
	private final CountDownLatch layoutLatch = new CountDownLatch(1);

	private volatile ViewState viewState;

	private int sizeChangesCnt = 0;

	public BaseDocumentView(IViewerActivity base) {
		super(base.getContext());
		this.base = base;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * 在后台线程上等到视图排版之后, 控制器才能按视图大小排版页面.
	 */
	public void waitForInitialization() {
		try {
			layoutLatch.await();
		} catch (InterruptedException e) {
			// An interrupt ends the wait early and restores the interrupt flag, so the caller may
			// continue before the first layout.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 按新的状态重画, 可在任何线程调用.
	 */
	public void redraw(ViewState viewState) {
		this.viewState = viewState;
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		sizeChangesCnt++;
		base.getDocumentController().onLayoutChanged(w != oldw, h != oldh,
				new Rect(0, 0, oldw, oldh), new Rect(0, 0, w, h));
		// Counted down after the controller has handled the change; later size changes leave the
		// latch open.
		layoutLatch.countDown();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		IDocumentViewController dc = base.getDocumentController();
		ViewState vs = viewState;
		// Falls back to a state built from the controller if no redraw has stored one yet.
		dc.drawView(canvas, vs != null ? vs : new ViewState(dc));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return base.getDocumentController().onTouchEvent(event);
	}

	/**
	 * 滚动位置限制在控制器给出的范围内.
	 */
	@Override
	public void scrollTo(int x, int y) {
		Rect limits = base.getDocumentController().getScrollLimits();
		// Example: vertical limits 0..500 turn a y of 650 into 500 and a y of -20 into 0.
		super.scrollTo(Math.max(limits.left, Math.min(x, limits.right)),
				Math.max(limits.top, Math.min(y, limits.bottom)));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Passes the vertical change, positive when the content scrolls down.
		base.getDocumentController().onScrollChanged(t - oldt, sizeChangesCnt);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			base.getDocumentController().verticalDpadScroll(-1);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			base.getDocumentController().verticalDpadScroll(1);
			return true;
		case KeyEvent.KEYCODE_PAGE_UP:
			base.getDocumentController().verticalConfigScroll(-1);
			return true;
		case KeyEvent.KEYCODE_PAGE_DOWN:
			base.getDocumentController().verticalConfigScroll(1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
