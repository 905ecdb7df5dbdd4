/*
 * Builds the horizontal slide animations used for comic page turns; each public method picks a
 * start and end offset, and slide() turns them into a 300 ms accelerating translation.
 */
package com.jalvaza.booksbox.comic.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 漫画翻页的滑动动画
 */
public class AnimationControl {

	private static final int DURATION = 300;

	/** 从右边滑入 */
	public static Animation inFromRightAnimation() {
		return slide(1.0f, 0.0f);
	}

	/** 向左边滑出 */
	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f);
	}

	/** 从左边滑入 */
	public static Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f);
	}

	/** 向右边滑出 */
	public static Animation outToRightAnimation() {
		return slide(0.0f, 1.0f);
	}

	private static Animation slide(float fromX, float toX) {
		// Offsets are fractions of the parent's width, so 1.0 starts a full width to the right and
		// -1.0 ends a full width to the left; the Y offset stays 0 throughout.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(DURATION);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
}
