/*
 * Lays out up to ten hot words as TextViews at fixed spots scaled to this view's size, and
 * animates them in and out. The size arrives through the global-layout callback registered in
 * initAnim, which adds the first set of words once the width and height are known. Later refreshes
 * go through show(), which plays the exit animation on the current words and then adds a fresh
 * set. Each TextView's tag holds an int array of left, top and text width, used for placement, the
 * entry animation and the later exit animation. setMode picks the entry style and its matching
 * exit style, and clicks are passed to the OnTextClickListener.
 */
package com.jalvaza.booksbox.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.booksbox.R;

import java.util.List;

/**
 * 热词显示界面
 * 
 * 主要是自定义了显示/退出文字的动画和范围
 * 
 */

public class RandomView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Entry modes accepted by setMode; the private exit modes below are never set directly and are
	 * chosen from the entry mode.
	 */
	public static final int TYPE_SHOW_FROM_CENTER = 1;
	public static final int TYPE_SHOW_FROM_AROUND = 2;
	public static final int TYPE_SHOW_FROM_TRANSPARENT = 3;

	private static final int TYPE_DISPARE_FROM_CENTER = 4;
	private static final int TYPE_DISPARE_FROM_AROUND = 5;
	private static final int TYPE_DISPARE_FROM_TRANSPARENT = 6;

	/**
	 * Both modes stay 0 until setMode is called, and 0 matches no case in getAnimationSet, so the
	 * set it returns has no animations.
	 */
	private int mModeIn;
	private int mModeOut;
	/**
	 * Size recorded in onGlobalLayout; 0 means no usable layout has been seen yet, which makes
	 * addRandomView return early.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * Time of the last accepted show(), used for its 1200 ms throttle.
	 */
	private long mLastTime;
	private long mDuration = 1000;

	/**
	 * Animation pieces built once in initAnim and shared by every set that getAnimationSet builds.
	 */
	private AlphaAnimation mAlpha2Opaque;// 透明->不透明
	private AlphaAnimation mAlpha2Transparent;// 不透明->透明
	private ScaleAnimation mNormal2Large;// 正常->放大
	private ScaleAnimation mLarge2Normal;// 放大->正常
	private ScaleAnimation mNormal2Zero;// 正常->缩小
	private ScaleAnimation mZero2Normal;// 缩小->正常

	private List<HotwordBase> mData;
	private OnTextClickListener mListener;

	/**
	 * Ten colour resources, picked by (int)(Math.random() * 10), which always lands in 0 to 9; for
	 * example, 0.73 gives index 7.
	 */
	private int colors[] = { R.color.hot_word_qianlanse, R.color.hot_word_zilanse,
			R.color.hot_word_qianzongse, R.color.hot_word_lvse, R.color.hot_word_zifense, R.color.hot_word_qianlanse,
			R.color.hot_word_zilanse, R.color.hot_word_qianzongse, R.color.hot_word_lvse, R.color.hot_word_zifense };

	public RandomView(Context context) {
		this(context, null);
	}

	public RandomView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public RandomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnim();
	}


	public void initAnim() {
		// Registering here lets onGlobalLayout record the width and height that placement and the
		// translate distances depend on.
		getViewTreeObserver().addOnGlobalLayoutListener(this);

		mAlpha2Transparent = new AlphaAnimation(1.0f, 0.0f);
		mAlpha2Opaque = new AlphaAnimation(0.0f, 1.0f);

		mNormal2Large = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f);
		mLarge2Normal = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f);

		mZero2Normal = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
		mNormal2Zero = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f);
	}

	/**
	 * 设置动画时间
	 * 
	 * @param duration
	 */
	public void setDuration(long duration) {
		this.mDuration = duration;
	}

	/**
	 * 设置动画类型
	 * 
	 * @param mode
	 */
	public void setMode(int mode) {
		mModeIn = mode;
		// Each entry mode gets an opposite exit: words that grew out of the centre leave outward,
		// words that came in from around shrink into the centre, and a fade-in ends with a
		// fade-out. Any other value leaves mModeOut as it was.
		switch (mModeIn) {
		case TYPE_SHOW_FROM_CENTER:
			mModeOut = TYPE_DISPARE_FROM_AROUND;
			break;

		case TYPE_SHOW_FROM_AROUND:
			mModeOut = TYPE_DISPARE_FROM_CENTER;
			break;

		case TYPE_SHOW_FROM_TRANSPARENT:
			mModeOut = TYPE_DISPARE_FROM_TRANSPARENT;
			break;
		}

	}



	/**
	 * 设置界面上所显示的文字
	 */
	public void setData(List<HotwordBase> data) {
		this.mData = data;
	}

	public void show() {
		// 两次刷新之间至少间隔1200毫秒
		if (System.currentTimeMillis() - mLastTime > 1200) {
			// dispare runs first, so it only walks the old children, and the words added next do
			// not get the exit animation.
			dispare();
			addRandomView();
			mLastTime = System.currentTimeMillis();
		}
	}

	public void dispare() {
		final int size = getChildCount();
		// Walks backwards so that removeView does not shift the index of children not yet visited.
		// Children hidden by an earlier exit are removed now, while visible ones get the exit
		// animation and are only hidden when it ends, so they are removed on the following call.
		// Every child is cast to TextView, so only addRandomView should add children.
		for (int i = size - 1; i >= 0; i--) {
			final TextView textView = (TextView) getChildAt(i);
			if (textView.getVisibility() == View.GONE) {
				removeView(textView);
			} else {
				final int[] itemInfo = (int[]) textView.getTag();// 保存view的位置和宽高信息

				AnimationSet animSet = getAnimationSet(mModeOut, itemInfo);
				textView.startAnimation(animSet);

				animSet.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						textView.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	public void addRandomView() {
		// Nothing is added until both the size and the data are known; if setData comes after the
		// first layout, a later show() is needed to add the words.
		if (mWidth == 0 || mHeight == 0 || mData == null) {
			return;
		}
		int length = mData.size();
		Resources res = getContext().getResources();

		for (int i = 0; i < length; i++) {
			final HotwordBase hotWord = mData.get(i);
			TextView textView = new TextView(getContext());
			textView.setText(hotWord.name.trim());
			// 不同热度的配置不同的字号
			int textSize = 17;
			int textColor = res.getColor(colors[(int) (Math.random() * 10)]);
			// Weight 1 gets size 25, weight 2 gets 20, and any other weight keeps 17 (sp, the
			// TextView default unit); each branch draws its own random colour.
			switch (hotWord.weight) {
			case 1:// 超级热
				textSize = 25;
				textColor = res.getColor(colors[(int) (Math.random() * 10)]);
				break;
			case 2:// 热
				textSize = 20;
				textColor = res.getColor(colors[(int) (Math.random() * 10)]);
				break;
			}

			textView.setTextSize(textSize);
			textView.setTextColor(textColor);
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// mListener must be set through setOnTextClickListener before a word is
					// clicked.
					mListener.onTextClick(hotWord);
				}
			});

			// The text size is set before this call, so the measured width matches the size the
			// word is drawn at.
			int[] itemInfo = getItemInfo(textView, hotWord.name, i);

			// 保存View的位置和宽度信息
			textView.setTag(itemInfo);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = itemInfo[0];
			layoutParams.topMargin = itemInfo[1];

			addView(textView, layoutParams);

			AnimationSet animSet = getAnimationSet(mModeIn, itemInfo);
			textView.startAnimation(animSet);
		}
	}

	/**
	 * 获取动画集合
	 * 
	 * @param mode
	 *            动画类型
	 * @param itemInfo
	 *            view的位置信息
	 * @return
	 */
	public AnimationSet getAnimationSet(int mode, int[] itemInfo) {
		TranslateAnimation translate = null;
		AnimationSet animSet = null;

		// Centre found by halving with a shift; a 720 x 1280 view gives 360, 640.
		int xCenter = mWidth >> 1;
		int yCenter = mHeight >> 1;

		animSet = new AnimationSet(true);
		animSet.setInterpolator(new DecelerateInterpolator());

		switch (mode) {

		case TYPE_SHOW_FROM_CENTER:
			animSet.addAnimation(mAlpha2Opaque);
			animSet.addAnimation(mZero2Normal);

			// Starts at the view centre and slides to its own place; for left 100 and top 200 in
			// that 720 x 1280 view, it starts offset by (260, 440).
			translate = new TranslateAnimation(xCenter - itemInfo[0], 0, yCenter - itemInfo[1], 0);
			animSet.addAnimation(translate);
			break;

		case TYPE_SHOW_FROM_AROUND:
			animSet.addAnimation(mAlpha2Opaque);
			animSet.addAnimation(mLarge2Normal);

			// Starts twice as far from the centre as the word's own spot, measured from the text's
			// horizontal middle and its top, then slides in; for left 500, width 100 and centre x
			// 360, x starts at (500 + 50 - 360) * 2 = 380.
			translate = new TranslateAnimation(((itemInfo[0] + (itemInfo[2] >> 1) - xCenter) << 1), 0,
					((itemInfo[1] - yCenter) << 1), 0);
			animSet.addAnimation(translate);
			break;

		case TYPE_SHOW_FROM_TRANSPARENT:
			animSet.addAnimation(mAlpha2Opaque);
			break;

		case TYPE_DISPARE_FROM_CENTER:
			animSet.addAnimation(mAlpha2Transparent);
			animSet.addAnimation(mNormal2Zero);

			// Mirror of the entry from the centre: the word ends at the view centre.
			translate = new TranslateAnimation(0, xCenter - itemInfo[0], 0, yCenter - itemInfo[1]);
			animSet.addAnimation(translate);
			break;

		case TYPE_DISPARE_FROM_AROUND:
			animSet.addAnimation(mAlpha2Transparent);
			animSet.addAnimation(mNormal2Large);

			// Mirror of the entry from around: the word ends at twice its offset from the centre.
			translate = new TranslateAnimation(0, ((itemInfo[0] + (itemInfo[2] >> 1) - xCenter) << 1), 0,
					((itemInfo[1] - yCenter) << 1));
			animSet.addAnimation(translate);
			break;

		case TYPE_DISPARE_FROM_TRANSPARENT:
			animSet.addAnimation(mAlpha2Transparent);
			break;
		}

		// The plain fade-out always lasts 500 ms; every other mode, including the fade-in, uses
		// mDuration.
		if (mode == TYPE_DISPARE_FROM_TRANSPARENT) {
			animSet.setDuration(500);
		} else {
			animSet.setDuration(mDuration);
		}

		return animSet;
	}

	/**
	 * 获取每个TextView的位置信息，坐标信息相对于整个RandomView
	 * 
	 * @param text
	 * @param value
	 * @param i
	 * @return
	 */
	public int[] getItemInfo(TextView text, String value, int i) {
		// Returns left x, top y and measured text width, all in pixels relative to this view.
		int[] attr = new int[3];
		int halfWidth = mWidth >> 1;
		// The view is split into a 24 by 22 grid; with width 720 and height 660 one unit is 30 by
		// 30, so word 0 lands at (60, 210).
		int unitW = mWidth / 24;
		int unitH = mHeight / 22;
		attr[2] = (int) getTextWidth(text, value);

		// 前10个词的位置是固定的
		switch (i) {
		// Index 10 and above match no case and keep left and top at 0.
		case 0:
			attr[0] = unitW * 2;
			attr[1] = unitH * 7;
			break;
		case 1:
			// Right-side words subtract their own width, so the text ends three units before the
			// right edge.
			attr[0] = mWidth - attr[2] - (unitW * 3);
			attr[1] = unitH * 8;
			break;

		case 2:
			attr[0] = halfWidth + unitW * 4;
			attr[1] = unitH * 13;
			break;
		case 3:
			attr[0] = halfWidth + (unitW >> 1);
			attr[1] = unitH * 16;
			break;
		case 4:
			attr[0] = halfWidth;
			attr[1] = unitH * 1;
			break;
		case 5:
			attr[0] = unitW * 2;
			attr[1] = unitH * 14;
			break;
		case 6:
			attr[0] = mWidth - attr[2] - unitW * 2;
			attr[1] = unitH * 20;
			break;
		case 7:
			attr[0] = halfWidth - attr[2] - unitW * 1;
			attr[1] = unitH * 3;
			break;
		case 8:
			// Centred horizontally by taking half its width off the middle.
			attr[0] = halfWidth - (attr[2] >> 1);
			attr[1] = unitH * 10;
			break;
		case 9:
			attr[0] = unitW * 3;
			attr[1] = unitH * 18;
			break;
		}

		return attr;
	}

	public float getTextWidth(TextView text, String value) {
		Paint textPaint = text.getPaint();
		return textPaint.measureText(value);
	}

	/**
	 * 获取原始宽高，宽高都变化后才添加热词
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		int w = getWidth();
		int h = getHeight();

		// A callback where either size still equals the stored value, such as a zero size on the
		// first pass, returns and waits for the next one. After the first accepted size the
		// listener is removed, so later resizes are not recorded.
		if (mWidth == w || mHeight == h) {
			return;
		}
		getViewTreeObserver().removeGlobalOnLayoutListener(this);

		mWidth = w;
		mHeight = h;
		addRandomView();
	}

	public interface OnTextClickListener {
		void onTextClick(HotwordBase hotWord);
	}

	public void setOnTextClickListener(OnTextClickListener listener) {
		mListener = listener;
	}
}
