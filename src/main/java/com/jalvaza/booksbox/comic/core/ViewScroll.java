/*
 * Shows one page at a time from an image archive, opened with ZipFile, whose non-directory entries
 * become the pages in enumeration order. initPackage() lists the entries, and start() builds a
 * fresh TouchView for the current page, scaled to fit the screen and centred, with a page label.
 * Rotation, button zoom and two-finger zoom change that view. Taps and flings, caught in
 * dispatchTouchEvent, turn pages through nextPage()/upPage(), which rebuild the view with slide
 * animations. The page index and count are pushed to SettingsManager on every page shown.
 */
package com.jalvaza.booksbox.comic.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.jalvaza.booksbox.comic.animation.AnimationControl;
import com.jalvaza.booksbox.pdf.settings.SettingsManager;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ViewScroll extends AbsoluteLayout  {

	public static final int PAGE_AREA_SIZE = 40;

	public static final String PACKAGE_TYPE_MCP = "MCP";
	public static final String PACKAGE_TYPE_ZIP = "ZIP";

	/**
	 * Touch modes kept in mode: ACTION_DOWN sets DRAG, a second finger more than 10 px away sets
	 * ZOOM, and lifting any finger sets NONE.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;// 拖拽
	static final int ZOOM = 2;// 缩放
	/**
	 * Rotation slot from 1 to 4, for 0, 90, 180 and 270 degrees clockwise; direct - 1 indexes
	 * bmpArray.
	 */
	int direct = 1;
	/**
	 * Passed to TouchView.setScale as the zoom direction; BIGGER also caps zoom-in at three times
	 * the rotated image width.
	 */
	static final int BIGGER = 3;
	static final int SMALLER = 4;

	Drawable image;

	private Bitmap img;

	private int degree = 0;

	private Matrix matrix = new Matrix();
	Bitmap resizeBitmap;

	private Bitmap result;

	int layout_w = 0;
	int layout_h = 0;

	/**
	 * Static, so the rotated page size is shared by every instance and read through
	 * getImgWidth()/getImgHeight().
	 */
	private static int imgW;

	private static int imgH;

	/**
	 * Rotated copies of the current page, one per direct value, so turning back to an angle
	 * already drawn reuses its bitmap; start() empties it for each page.
	 */
	private Bitmap[] bmpArray = null;

	private float beforeLenght;
	private float afterLenght;

	/**
	 * Step for pinch zoom; the buttons in zoomImg use the larger step 0.2.
	 */
	private float scale = 0.04f;
	private int mode = NONE;

	private Context mContext = null;
	private int screenW;
	private int screenH;

	private String cartoonPackagePath = "";
	private String packageType = "";

	private int comicSize;// 每本动漫文件长度
	private ZipFile zipFile = null;
	private ArrayList pics = null;
	/**
	 * Zero-based index into pics of the page shown; the label adds one.
	 */
	private int playIndex = 0;

	private TouchView touchView;

	public ViewScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewScroll(Context context, String cpkPath, int startPage) {
		super(context);

		mContext = context;

		playIndex = startPage;

		cartoonPackagePath = cpkPath;

		initPackage();

		detector = new GestureDetector(context, new CommonGestureListener());

	}

	/**
	 * Only picks the package type from the extension: a path ending in ".mcp" is MCP and any other
	 * is ZIP.
	 */
	public void setCartoonPackagePath(String cartoonPackagePath) {
		if (cartoonPackagePath.endsWith(".mcp")) {
			setPackageType(PACKAGE_TYPE_MCP);
		} else {
			setPackageType(PACKAGE_TYPE_ZIP);
		}
	}

	public void initPackage() {

		try {
			zipFile = new ZipFile(this.cartoonPackagePath);

			// Every entry that is not a directory is a page, so the index into pics is the page
			// number.
			Enumeration<ZipEntry> e = (Enumeration<ZipEntry>) zipFile.entries();
			pics = new ArrayList();

			while (e.hasMoreElements()) {
				ZipEntry entry = e.nextElement();
				if (!entry.isDirectory()) {
					pics.add(entry);
				}
				comicSize = pics.size();
			}

		} catch (IOException e1) {
			ToastUtil.show_short(mContext, "文件已损坏");
			// Nothing can be shown from an archive that does not open, so the reader closes.
			((Activity) mContext).finish();
			return;
		}

		start(mContext, createBitmap(playIndex));

	}

	private Bitmap createBitmap(int pictureid) {
		if (result != null) {
			result = null;
			System.gc();
		}

		try {

			// The first full decode is used only to read the page size, and the entry is then
			// decoded again.
			result = new BitmapDrawable(zipFile
					.getInputStream((ZipEntry) pics.get(pictureid))).getBitmap();

			int height = result.getHeight();
			int width = result.getWidth();

			// Width × height × 4 estimates the bytes of a 32-bit bitmap. A 2000×1500 page gives
			// 12,000,000 and is read with inSampleSize 4, so each side is about a quarter;
			// 1500×1000 gives 6,000,000 and is halved; smaller pages are read at full size.
			if ((height * width * 4) >= 10000000) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 4;
				result = BitmapFactory
						.decodeStream(
								zipFile.getInputStream((ZipEntry) pics
										.get(pictureid)),
								new Rect(0, 0, 480, 800), opts);
			} else if ((height * width * 4) >= 5000000) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 2;
				result = BitmapFactory
						.decodeStream(
								zipFile.getInputStream((ZipEntry) pics
										.get(pictureid)),
								new Rect(0, 0, 480, 800), opts);
			} else {
				result = BitmapFactory.decodeStream(zipFile
						.getInputStream((ZipEntry) pics.get(pictureid)));
			}

		} catch (IOException e) {
			e.printStackTrace();
			// The page cannot be read, so null is returned, start() shows nothing, and the reader
			// closes.
			ToastUtil.show_short(mContext, "文件已损坏");
			((Activity) mContext).finish();
		}

		return result;
	}

	public String getPackageType() {
		return this.packageType;
	}

	public TouchView getTouchView() {
		return touchView;
	}

	public int getPlayIndex() {
		return playIndex;
	}

	public int PageCount() {
		return this.comicSize;
	}

	private void setPackageType(String packageType) {
		this.packageType = packageType;
	}

	boolean hasTapped = false;

	public void onSingleClick() {
		// Rebuilds the whole page view from the current playIndex; nextPage and upPage call it
		// after moving the index.
		start(mContext, createBitmap(playIndex));
	}

	public void start(Context context, Bitmap bmp) {
		if (bmp == null) {
			return;
		}
		// Runs before any view work, so the stored count and current page match the page about to
		// be shown.
		SettingsManager.pageCount = PageCount();
		SettingsManager.currentPageChanged(getPlayIndex());
		removeAllViews();

		// 存放旋转图片的数组，最多4张
		bmpArray = new Bitmap[4];
		screenW = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		screenH = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();

		touchView = new TouchView(context, this, screenW, screenH);

		img = bmp;

		init();

		TextView textView = new TextView(context);
		textView.setText("-第" + (playIndex + 1) + "/" + comicSize + "页-");

		textView.setTextSize(14);
		textView.setTextColor(Color.BLUE);

		addView(touchView);
		addView(textView);

		// Marks when the page appeared; the tap and fling handlers ignore turns within 500 ms of
		// it once the first tap has happened.
		startMillis = System.currentTimeMillis();

	}

	public void zoomImg(boolean zoom) {
		if (zoom) {
			// A zoom-in step is taken only while the view is narrower than three times the rotated
			// image width.
			if (touchView.getWidth() < imgW * BIGGER) {
				touchView.setScale(0.2f, BIGGER);
			}
		} else {
			// For an image wider than the screen, zoom-out stops at screen width; once a step goes
			// below it, the view is set back to fit the screen and centred.
			if (imgW >= screenW && touchView.getWidth() > screenW) {
				touchView.setScale(0.2f, SMALLER);
				if (touchView.getWidth() < screenW) {
					if (imgW > imgH) {
						layout_w = imgW > screenW ? screenW : imgW;
						layout_h = imgH > screenH ? (int) (imgH * ((float) screenW / imgW))
								: imgH;

					} else {
						layout_w = imgW > screenW ? (int) (imgW * ((float) screenH / imgH))
								: imgW;
						layout_h = imgH > screenH ? screenH : imgH;

					}

					touchView.setLayoutParams(new AbsoluteLayout.LayoutParams(
							layout_w, layout_h, layout_w == screenW ? 0
									: (screenW - layout_w) / 2,
							layout_h == screenH ? 0 : (screenH - layout_h) / 2));
				}
			} else if (imgW < screenW && touchView.getWidth() > imgW) {
				touchView.setScale(0.2f, SMALLER);
				if (touchView.getWidth() < img.getWidth()) {
					int layout_w = imgW > screenW ? screenW : imgW;
					int layout_h = imgH > screenH ? screenH : imgH;
					touchView.setLayoutParams(new AbsoluteLayout.LayoutParams(
							layout_w, layout_h, layout_w == screenW ? 0
									: (screenW - layout_w) / 2,
							layout_h == screenH ? 0 : (screenH - layout_h) / 2));
				}
			}
			touchView.resetPosition();
		}

	}

	public void rotate(boolean toLeft) {
		if (!toLeft) {
			degree = degree + 90;
			matrix.setRotate(degree);
		} else {
			degree = degree - 90;
			matrix.setRotate(degree);
		}
		// Negative and zero angles go to the else branch, which mirrors them: -90 is the same as
		// 270, so direct 4, and -270 gives direct 2; 90 gives direct 2.
		if (degree % 360 > 0) {
			switch (degree % 360) {
			case 0:
				direct = 1;
				break;
			case 90:
				direct = 2;
				break;
			case 180:
				direct = 3;
				break;
			case 270:
				direct = 4;
				break;
			}
		} else {
			switch (-(degree % 360)) {
			case 0:
				direct = 1;
				break;
			case 90:
				direct = 4;
				break;
			case 180:
				direct = 3;
				break;
			case 270:
				direct = 2;
				break;
			}
		}
		init();

	}

	private void init() {
		// A rotation is drawn from the unrotated page with the full matrix only once; later it is
		// taken from bmpArray.
		if (bmpArray[direct - 1] == null) {
			resizeBitmap = Bitmap.createBitmap(img, 0, 0, img.getWidth(),
					img.getHeight(), matrix, true);
			bmpArray[direct - 1] = resizeBitmap;
		} else {
			resizeBitmap = bmpArray[direct - 1];
		}
		System.gc();

		image = new BitmapDrawable(resizeBitmap);
		touchView.setImageDrawable(image);

		imgW = resizeBitmap.getWidth();
		imgH = resizeBitmap.getHeight();

		// 做调整－－－缩小以图片显示是全屏
		if (imgW > imgH) {
			layout_w = imgW > screenW ? screenW : imgW;
			layout_h = imgH > screenH ? (int) (imgH * ((float) screenW / imgW))
					: imgH;
			// A second pass keeps the fitted size inside the other screen side, scaling both sides
			// by the same ratio.
			if (layout_h > screenH) {
				float ratio = (float) screenH / layout_h;
				layout_h = screenH;
				layout_w = (int) (layout_w * ratio);
			}
		} else {
			layout_w = imgW > screenW ? (int) (imgW * ((float) screenH / imgH))
					: imgW;
			layout_h = imgH > screenH ? screenH : imgH;
			if (layout_w > screenW) {
				float ratio = (float) screenW / layout_w;
				layout_w = screenW;
				layout_h = (int) (layout_h * ratio);
			}
		}

		// A side equal to the screen side starts at 0; a smaller one is centred by half the
		// leftover space.
		touchView.setLayoutParams(new AbsoluteLayout.LayoutParams(layout_w, layout_h,
				layout_w == screenW ? 0 : (screenW - layout_w) / 2,
				layout_h == screenH ? 0 : (screenH - layout_h) / 2));
	}

	public static int getImgWidth() {
		return imgW;
	}

	public static int getImgHeight() {
		return imgH;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger counts only if it is more than 10 px from the first, so two touches
			// almost on one spot do not start a zoom.
			if (spacing(event) > 10f) {
				mode = ZOOM;
				beforeLenght = spacing(event);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (mode == ZOOM) {
				if (spacing(event) > 10f) {
					afterLenght = spacing(event);
					float gapLenght = afterLenght - beforeLenght;
					if (gapLenght == 0) {
						break;
					} else if (Math.abs(gapLenght) > 5f) {
						if (gapLenght > 0) {
							// 放大
							if (touchView.getWidth() < imgW * BIGGER) {
								touchView.setScale(scale, BIGGER);
							}
						} else {
							// 缩小
							if (imgW >= screenW && touchView.getWidth() > screenW) {
								touchView.setScale(scale, SMALLER);
							} else if (touchView.getWidth() > imgW) {
								touchView.setScale(scale, SMALLER);
							}
						}
						beforeLenght = afterLenght;
					}
				}
			}
			break;
		}
		return true;
	}

	private float spacing(MotionEvent event) {
		// Distance between pointers 0 and 1; called only on pointer-down or while in ZOOM, when a
		// second pointer is down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	long startMillis;
	long endMillis;

	private GestureDetector detector;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector takes a gesture as a tap or fling, children get the event as
		// ACTION_CANCEL, so the TouchView does not also act on it.
		if (detector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);

	}

	public class CommonGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning false here does not stop the detector from reporting taps and flings later
			// in the same gesture.
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e){

			// The very first tap turns the page at once; later taps turn it only if at least 500
			// ms have passed since the current page was shown.
			if (hasTapped) {
				// 区分双击与单击事件
				endMillis = System.currentTimeMillis();
				if (endMillis - startMillis >= 500) {

					// The right half goes forward and the left half back; a tap exactly on the
					// middle x does nothing.
					if (e.getX() > (screenW / 2)) {
						nextPage();
					} else if (e.getX() < (screenW / 2)) {
						upPage();
					}
				}
			} else {

				hasTapped = true;

				if (e.getX() > (screenW / 2)) {
					// 点击进入下页
					nextPage();

				} else if (e.getX() < (screenW / 2)) {
					// 点击进入上页
					upPage();

				}

			}

			return true;
		}

		/**
		 * 滑动手势事件
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (hasTapped) {
				// 区分双击与单击事件
				endMillis = System.currentTimeMillis();
				if (endMillis - startMillis >= 500) {

					// 由右向左滑动
					if (e1.getX() - e2.getX() > 180
							&& Math.abs(velocityX) > 150) {
						// 向左手势
						nextPage();

						return true;
					} else if (e2.getX() - e1.getX() > 180
							&& Math.abs(velocityX) > 150) {
						// 向右手势
						upPage();

						return true;
					} else if (Math.abs(velocityX) > 30
							|| Math.abs(velocityY) > 30) {
						// 拖拽手势
						touchView.exceedSreen();
					}
				}

			} else {
				if (e1.getX() - e2.getX() > 180 && Math.abs(velocityX) > 150) {
					// 向左手势
					nextPage();

					return true;
				} else if (e2.getX() - e1.getX() > 180
						&& Math.abs(velocityX) > 150) {
					// 向右手势
					upPage();

					return true;
				} else if (Math.abs(velocityX) > 30
						|| Math.abs(velocityY) > 30) {
					// 拖拽手势
					touchView.exceedSreen();

				}

			}

			// Every fling is reported as handled, so its events always reach children as
			// ACTION_CANCEL.
			return true;
		}
	}

	/**
	 * 手指向左方向滑动，进入下一页
	 */
	void nextPage() {
		playIndex++;
		// At the last page the index is held at pics.size() - 1 and the view is not rebuilt.
		if (playIndex >= pics.size()) {
			playIndex = pics.size() - 1;
			ToastUtil.show_short(mContext, "已经最后一页");
		} else {

			this.touchView.setAnimation(AnimationControl.outToLeftAnimation());

			onSingleClick();
			// start() put a new view in, so the page slides in on that one.
			this.touchView.setAnimation(AnimationControl.inFromRightAnimation());

		}
	}

	/**
	 * 手指向右方向滑动，进入上一页
	 */
	void upPage() {
		playIndex--;
		// Before the first page the index is held at 0, with a message and no rebuild.
		if (playIndex < 0) {
			playIndex = 0;
			ToastUtil.show_short(mContext, "已经是第一页");
		} else {
			// The outgoing slide is set on the old view and the incoming slide on the new one made
			// by onSingleClick().
			this.touchView.setAnimation(AnimationControl.outToRightAnimation());
			onSingleClick();
			this.touchView.setAnimation(AnimationControl.inFromLeftAnimation());
		}
	}
}
