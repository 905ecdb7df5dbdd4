/*
 * Keeps one off-screen bitmap the size of the view. drawPage asks the page factory to paint into
 * its canvas and then invalidates, and onDraw only copies that bitmap to the screen. Page changes
 * go through turnPage or showView, which clear the selection, move the factory, redraw, and then
 * save progress via the activity's handler and the database. setPageFactory and setResource must
 * be called before touches, searches or showView, because those use both without null checks;
 * nothing is drawn until setWidthAndHeight creates the bitmap. Shared reading options come from
 * the static CR fields.
 */
package com.jalvaza.booksbox.txt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.service.DownLoadService;
import com.jalvaza.booksbox.ui.activity.TxtParserActivity;
import com.jalvaza.booksbox.utils.ToastUtil;

/**
 * 翻页模式的阅读view：HorizontalPageTurn把当前页画到mCurPageBitmap上，这里再画到屏幕。
 * 点屏幕左边三分之一翻上一页，右边三分之一翻下一页，中间打开菜单；长按选中文字（拖动扩大选择）用于分享；
 * 自动阅读时每隔CR.autotime秒翻一页。
 */
public class BookSurfaceView extends View implements IViewController {

	private TxtParserActivity activity;
	private HorizontalPageTurn pagefactory;
	private Resource resource;

	/**
	 * Initial size that the touch zones use until setWidthAndHeight replaces it.
	 */
	private int mWidth = 480;
	private int mHeight = 800;
	private Bitmap mCurPageBitmap = null;
	private Canvas mCurPageCanvas = null;

	// 是否正在自动翻页
	public boolean isautomatic = false;

	/**
	 * Created on the thread that builds the view, so the long-press and auto-read runnables both
	 * run on that thread.
	 */
	private Handler mHandler = new Handler();
	private float downX;
	private float downY;
	// 长按后正在选字
	private boolean isSelecting = false;
	// 选中开始的字在本页的下标
	private int selectStart = -1;

	public BookSurfaceView(Context context) {
		super(context);
		activity = (TxtParserActivity) context;
	}

	public BookSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (TxtParserActivity) context;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public void setPageFactory(HorizontalPageTurn pagefactory) {
		this.pagefactory = pagefactory;
	}

	public void setWidthAndHeight(int w, int h) {
		mWidth = w;
		mHeight = h;
		// Recycles the old bitmap before a bitmap of the new size replaces it, so the two never
		// stay alive together.
		if (mCurPageBitmap != null) {
			mCurPageBitmap.recycle();
		}
		mCurPageBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		mCurPageCanvas = new Canvas(mCurPageBitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurPageBitmap != null) {
			canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
		}
	}

	/** 把当前页重画到bitmap上 */
	private void drawPage() {
		// Skipped until setWidthAndHeight has created the canvas, so earlier calls draw nothing.
		if (mCurPageCanvas != null) {
			pagefactory.onDraw(mCurPageCanvas);
			invalidate();
		}
	}

	/** 重置画布：1 重画当前页，2 先清掉选中的文字再重画 */
	public void resetCanvas(int type) {
		if (type == 2) {
			pagefactory.setSelectText(-1, -1);
		}
		drawPage();
	}

	/** 音量键翻页，0 上一页，1 下一页 */
	public void volumePageTurning(int pre_or_next) {
		turnPage(pre_or_next);
	}

	private void turnPage(int pre_or_next) {
		// Clears the selection before moving, so highlighted indexes from this page do not carry
		// over to the next.
		pagefactory.setSelectText(-1, -1);
		if (pre_or_next == 0) {
			pagefactory.prePage();
			// The boundary check comes after prePage; when the factory reports the first page, the
			// method returns without redrawing or saving progress.
			if (pagefactory.isfirstPage()) {
				ToastUtil.show_short(activity, "已经是首页");
				return;
			}
		} else {
			pagefactory.nextPage();
			// On the last page it shows a toast and, for a trial book, starts the buy-or-download
			// flow with 3348; it then returns without redrawing or saving progress.
			if (pagefactory.islastPage()) {
				ToastUtil.show_short(activity, "已经是末页");
				// 试读的书读完后提示购买或下载
				if (resource.isTryRead) {
					DownLoadService.dealFreeDownOrBuyResource(activity, activity, resource, 3348);
				}
				return;
			}
		}
		drawPage();
		saveReadProgress();
	}

	/** 更新进度显示，并把阅读位置和进度存到数据库 */
	private void saveReadProgress() {
		// 按进度跳转时保留选的百分比
		if (CR.isGoToProgress) {
			CR.isGoToProgress = false;
		} else {
			CR.currentReadProgress = pagefactory.getReadPercent();
		}
		// Message 14 carries the progress text, so 37 becomes "37%".
		Message msg = Message.obtain();
		msg.what = 14;
		msg.obj = CR.currentReadProgress + "%";
		activity.getMyHandler().sendMessage(msg);

		// Stores the factory's page-start position m_mbBufBegin alongside the percentage.
		resource.read_offset = pagefactory.m_mbBufBegin;
		resource.read_progress = CR.currentReadProgress;
		DBOperator.getInstance(activity).updateBookDeatil(resource);
	}

	private Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs after the long-press timeout unless a move beyond the touch slop or an
			// ACTION_UP cancelled it. A press that lands off the text (index -1) starts no
			// selection.
			selectStart = pagefactory.getCharIndex(downX, downY);
			if (selectStart != -1) {
				isSelecting = true;
				pagefactory.setSelectText(selectStart, selectStart);
				drawPage();
			}
		}
	};

	private Runnable autoReadRunnable = new Runnable() {
		@Override
		public void run() {
			// 菜单、返回键等把CR.run置为false时停止
			if (!CR.run || !isautomatic) {
				isautomatic = false;
				return;
			}
			// turnPage returns early on the last page, so the check below ends auto-reading and
			// clears CR.run instead of rescheduling.
			turnPage(1);
			if (pagefactory.islastPage()) {
				isautomatic = false;
				CR.run = false;
				return;
			}
			// Delay in milliseconds, so autotime 5 gives 5000.
			mHandler.postDelayed(this, CR.autotime * 1000);
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// Each press starts out not selecting, although an earlier selection stays highlighted
			// until something clears it.
			isSelecting = false;
			mHandler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (isSelecting) {
				int index = pagefactory.getCharIndex(event.getX(), event.getY());
				if (index != -1) {
					// Orders the two ends so that dragging backwards works; for example, a start
					// of 40 with the finger at 25 selects 25 through 40.
					pagefactory.setSelectText(Math.min(selectStart, index), Math.max(selectStart, index));
					drawPage();
				}
			} else if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					|| Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				mHandler.removeCallbacks(longPressRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
			mHandler.removeCallbacks(longPressRunnable);
			// 选字结束，选中的文字留着等分享
			if (isSelecting) {
				isSelecting = false;
			} else if (isautomatic) {
				CR.run = false;
				changeAutoRead(false);
				ToastUtil.show_short(activity, "自动阅读已停止");
			} else if (activity.MenuSettingsIsShow() || (downX > mWidth / 3 && downX < mWidth * 2 / 3)) {
				activity.OpenOrCloseMenu();
			} else {
				turnPage(downX <= mWidth / 3 ? 0 : 1);
			}
			break;
		}
		// Always consumes the event, so the view keeps receiving the rest of the gesture.
		return true;
	}

	@Override
	public void initViewParams() {
		// Clears the flag without removing a posted tick; autoReadRunnable sees isautomatic false
		// and stops itself.
		isautomatic = false;
		pagefactory.setTextSize(CR.text_size);
		changeNightMode();
	}

	@Override
	public void showView(int progress) {
		pagefactory.setSelectText(-1, -1);
		// progress is a start position for the factory; onLayoutChange and changeFontSize pass
		// m_mbBufBegin, so the same start is laid out again.
		pagefactory.setStartPos(progress);
		pagefactory.currentPage();
		drawPage();
		saveReadProgress();
	}

	@Override
	public void onLayoutChange(int w, int h) {
		// The bitmap and the factory receive the new size before the text settings and the page
		// are laid out again at the same start position.
		setWidthAndHeight(w, h);
		pagefactory.setWidthAndHeight(w, h);
		initViewParams();
		showView(pagefactory.m_mbBufBegin);
	}

	@Override
	public void refreshCurrentPage() {
		drawPage();
	}

	@Override
	public void changeFontSize() {
		pagefactory.setTextSize(CR.text_size);
		showView(pagefactory.m_mbBufBegin);
	}

	@Override
	public void changeContentBackground() {
		// 夜间模式下只记下背景，回到白天时再用
		if (!CR.nightMode) {
			pagefactory.setBgBitmap(CR.defualt_background);
			drawPage();
		}
	}

	@Override
	public void changeNightMode() {
		if (CR.nightMode) {
			// Night mode uses a flat background color; day mode restores the background bitmap.
			pagefactory.setTextColor(CR.night_text_color);
			pagefactory.setBgColor(CR.defualt_night_bgcolor);
		} else {
			pagefactory.setTextColor(CR.defualt_text_color);
			pagefactory.setBgBitmap(CR.defualt_background);
		}
		drawPage();
	}

	@Override
	public void changeReadProgress(int progress) {
		showView(progress);
	}

	@Override
	public void add2MyBookMark() {
	}

	@Override
	public void changeBrightness() {
		WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
		// Maps the 0–100 setting to the window's 0–1 brightness, so 55 becomes 0.55.
		layoutParams.screenBrightness = CR.currentBrightness / 100f;
		activity.getWindow().setAttributes(layoutParams);
	}

	@Override
	public void changeAutoRead(boolean isDown) {
		// Removing any pending tick first means repeated calls never stack two timers.
		mHandler.removeCallbacks(autoReadRunnable);
		isautomatic = isDown;
		if (isDown) {
			mHandler.postDelayed(autoReadRunnable, CR.autotime * 1000);
		}
	}

	@Override
	public void showNextOrPage(int flag) {
		// 开启了音量键翻页才翻
		if (CR.isAudio) {
			activity.refresh(flag);
		}
	}

	@Override
	public void clearSelectTextFlag() {
		resetCanvas(2);
	}

	@Override
	public String getShareContentStr() {
		return pagefactory.getSelectText();
	}

	@Override
	public void currentContenSearch(String keyStr) {
		fullContentSearch(keyStr, 1);
	}

	@Override
	public void fullContentSearch(final String keyStr, final int aim) {
		new AsyncTask<Object, Object, Integer>() {
			@Override
			protected void onPreExecute() {
				// The spinner is shown on the UI thread before the search and is dismissed in
				// onPostExecute, whatever result comes back.
				activity.mSpinner.show();
			}

			@Override
			protected Integer doInBackground(Object... params) {
				// Runs off the UI thread and searches from the current page start; a result of -1
				// means nothing was found.
				return pagefactory.fullTextSearch(keyStr, pagefactory.m_mbBufBegin, aim);
			}

			@Override
			protected void onPostExecute(Integer result) {
				activity.mSpinner.dismiss();
				if (result == -1) {
					ToastUtil.show_short(activity, "没有找到搜索的文字");
				} else {
					// 翻到找到的文字所在的那一行，HorizontalPageTurn会把它标红
					showView(pagefactory.getLineStart(result));
				}
			}
		}.execute();
	}

	/** 关闭阅读器时停止自动阅读，释放页面bitmap */
	public void clearData() {
		// Removes both callbacks and nulls the canvas before recycling, so a late long press
		// cannot draw into the freed bitmap.
		mHandler.removeCallbacks(longPressRunnable);
		mHandler.removeCallbacks(autoReadRunnable);
		isautomatic = false;
		if (mCurPageBitmap != null) {
			mCurPageBitmap.recycle();
			mCurPageBitmap = null;
			mCurPageCanvas = null;
		}
	}
}
