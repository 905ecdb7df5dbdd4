/*
 * An ImageView that the user drags with one finger and pinch-zooms with two, by changing its
 * layout bounds directly. onTouchEvent moves the public mode field among NONE, DRAG and ZOOM:
 * ACTION_DOWN starts a drag, a second pointer more than 10 px away starts a zoom, and lifting a
 * pointer ends either one. Dragging only moves the view once a zoom has set ZOOM_FLAG. On release
 * exceedSreen pulls the view back within screen bounds and animates the jump.
 */
package com.jalvaza.booksbox.comic.core;

import android.content.Context;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class TouchView extends ImageView {

	private TranslateAnimation trans;

	public int mode = NONE;

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * BIGGER and SMALLER are never stored in mode; they only select the direction in setScale.
	 */
	static final int BIGGER = 3;
	static final int SMALLER = 4;
	/**
	 * start_x and start_y hold the finger's offset inside the view at touch-down; stop_x and
	 * stop_y hold the last accepted raw screen position.
	 */
	private int start_x;
	private int start_y;
	private int stop_x;
	private int stop_y;
	private int screenW;
	private int screenH;

	// Remember some things for zooming
	private float beforeLenght;
	/**
	 * Current finger spacing; the difference from beforeLenght, the spacing at the last applied
	 * step, decides whether to grow or shrink.
	 */
	private float afterLenght;
	/**
	 * This class only ever sets this to true, in the zoom branch, so single-finger dragging works
	 * only after the first pinch.
	 */
	public Boolean ZOOM_FLAG = false;
	boolean flage;
	/**
	 * Each zoom step moves every edge by 4% of the current size: a 1000 px wide view grows by 40
	 * px per side to 1080 px.
	 */
	private float scale = 0.04f;

	public TouchView(Context context, ViewScroll view, int screenW, int screenH) {
		super(context);
		setPadding(0, 0, 0, 0);
		this.screenW = screenW;
		this.screenH = screenH;
		setLongClickable(true);

	}

	/**
	 * Euclidean distance between the first two pointers, so it needs at least two on screen;
	 * pointers at (0,0) and (30,40) give 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Masking drops the pointer index from the action, so POINTER_DOWN and POINTER_UP match
		// whichever finger caused them.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			stop_x = (int) event.getRawX();
			stop_y = (int) event.getRawY();
			// Both start values are offsets inside the view, so stop minus start later gives the
			// left and top that keep the touched point under the finger.
			start_x = (int) event.getX();
			start_y = stop_y - this.getTop();
			// 多点触摸
			if (event.getPointerCount() == 2) {
				beforeLenght = spacing(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			this.exceedSreen();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG && ZOOM_FLAG) {
				// The move is applied only when the new left differs from the current one by under
				// 88 px and the new top by under 85 px; a target 100 px to the side is skipped.
				if ((Math.abs(stop_x - start_x - this.getLeft()) < 88)
						&& (Math.abs(stop_y - start_y - this.getTop()) < 85)) {
					this.setPosition(stop_x - start_x, stop_y - start_y,
							stop_x + this.getWidth() - start_x, stop_y
									- start_y + this.getHeight());
					// The raw position is stored after the layout, so each move places the view
					// using the finger position from the previous event.
					stop_x = (int) event.getRawX();
					stop_y = (int) event.getRawY();
				}
			} else if (mode == ZOOM) {
				ZOOM_FLAG = true;
				float gapLenght;
				if (spacing(event) > 10f) {
					afterLenght = spacing(event);
					gapLenght = afterLenght - beforeLenght;
					if (gapLenght == 0) {
						break;
					} else if (Math.abs(gapLenght) > 5f) {
						if (gapLenght > 0) {
							// Growth stops once the view reaches three times the image width
							// reported by ViewScroll.
							if (getWidth() < ViewScroll.getImgWidth() * 3) {
								this.setScale(scale, BIGGER);
							}
						} else {
							// With screen 720 and image 1000, an 800 px view shrinks but a 700 px
							// one does not; an image narrower than the screen shrinks only while
							// the view is wider than the image.
							if (ViewScroll.getImgWidth() >= this.screenW
									&& getWidth() > this.screenW) {
								this.setScale(scale, SMALLER);

							} else if (getWidth() > ViewScroll.getImgWidth()) {
								this.setScale(scale, SMALLER);
							}
						}
						beforeLenght = afterLenght;
					}
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (spacing(event) > 10f) {
				mode = ZOOM;
				beforeLenght = spacing(event);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger resets mode, so a drag resumes only after a fresh ACTION_DOWN.
			mode = NONE;
			break;
		case MotionEvent.ACTION_OUTSIDE:
		default:
			break;
		}

		// Always consuming the event keeps the later MOVE and UP events of the gesture coming to
		// this view.
		return true;
	}

	/**
	 * On each axis a view no larger than the screen is kept fully inside it, and a larger one is
	 * kept covering it with no gap at either edge; disX and disY record how far the view moved.
	 */
	public void exceedSreen() {
		int disY = 0;
		int disX = 0;
		// 上下拖界定
		if (this.getHeight() <= screenH) {
			if (this.getTop() < 0) {
				disY = this.getTop();
				this.layout(getLeft(), 0, this.getRight(), 0 + this.getHeight());
				disY = disY - this.getTop();
			} else if (this.getBottom() > screenH) {
				// This is how far the old bottom stuck out: height 500, top 400 and screenH 800
				// give disY 100.
				disY = this.getHeight() - screenH + this.getTop();
				this.layout(getLeft(), screenH - this.getHeight(), getRight(),
						screenH);

			}
		} else {
			if (this.getTop() > 0) {
				disY = this.getTop();
				this.layout(getLeft(), 0, this.getRight(), 0 + this.getHeight());

				disY = disY - this.getTop();
			} else if (this.getBottom() < screenH) {
				disY = this.getHeight() - screenH + this.getTop();
				this.layout(getLeft(), screenH - this.getHeight(), getRight(),
						screenH);

			}
		}

		// 左右拖界定
		if (this.getWidth() <= screenW) {
			if (this.getLeft() < 0) {
				disX = this.getLeft();
				this.layout(0, getTop(), this.getWidth() + 0, this.getBottom());

			} else if (this.getRight() > screenW) {
				disX = this.getWidth() - screenW + this.getLeft();
				this.layout(screenW - this.getWidth(), getTop(), screenW,
						getBottom());

			}
		} else {
			if (this.getLeft() > 0) {
				disX = this.getLeft();
				this.layout(0, getTop(), this.getWidth() + 0, this.getBottom());
			} else if (this.getRight() < screenW) {
				disX = this.getWidth() - screenW + this.getLeft();
				this.layout(screenW - this.getWidth(), getTop(), screenW,
						getBottom());
			}
		}
		if (disX != 0 || disY != 0) {

			// Starting at the old offset and ending at 0 makes the view appear to slide from its
			// old spot to the new one over 500 ms; with height 500 and top -100, disY is -100 and
			// it slides down.
			trans = new TranslateAnimation(disX, 0, disY, 0);
			trans.setDuration(500);
			this.startAnimation(trans);
		}
		// Ends any drag or zoom, so movement stops until the next ACTION_DOWN.
		mode = NONE;
	}

	/**
	 * Same clamping as exceedSreen but without the animation and without resetting mode.
	 */
	public void resetPosition() {
		// 上下拖界定
		if (this.getHeight() <= screenH) {
			if (this.getTop() < 0) {
				this.layout(getLeft(), 0, this.getRight(), 0 + this.getHeight());
			} else if (this.getBottom() > screenH) {
				this.layout(getLeft(), screenH - this.getHeight(), getRight(),
						screenH);

			}
		} else {
			if (this.getTop() > 0) {
				this.layout(getLeft(), 0, this.getRight(), 0 + this.getHeight());
			} else if (this.getBottom() < screenH) {
				this.layout(getLeft(), screenH - this.getHeight(), getRight(),
						screenH);

			}
		}
		// 左右拖界定
		if (this.getWidth() <= screenW) {
			if (this.getLeft() < 0) {
				this.layout(0, getTop(), this.getWidth() + 0, this.getBottom());

			} else if (this.getRight() > screenW) {
				this.layout(screenW - this.getWidth(), getTop(), screenW,
						getBottom());

			}
		} else {
			if (this.getLeft() > 0) {
				this.layout(0, getTop(), this.getWidth() + 0, this.getBottom());
			} else if (this.getRight() < screenW) {

				this.layout(screenW - this.getWidth(), getTop(), screenW,
						getBottom());
			}
		}
	}

	/**
	 * Moves all four edges by ratio times the current size, so the view grows or shrinks around
	 * its centre; a 1000 by 1500 view at 0.04 moves its sides by 40 px and its top and bottom by
	 * 60 px.
	 */
	public void setScale(float ratio, int style) {
		if (style == BIGGER) {
			this.setFrame(
					this.getLeft() - (int) (this.getWidth() * ratio),
					this.getTop() - (int) (this.getHeight() * ratio),
					this.getRight() + (int) (this.getWidth() * ratio),
					this.getBottom() + (int) (this.getHeight() * ratio));
		} else if (style == SMALLER) {
			this.setFrame(
					this.getLeft() + (int) (this.getWidth() * ratio),
					this.getTop() + (int) (this.getHeight() * ratio),
					this.getRight() - (int) (this.getWidth() * ratio),
					this.getBottom() - (int) (this.getHeight() * ratio));
		}

	}

	public void setPosition(int left, int top, int right, int bottom) {

		this.layout(left, top, right, bottom);

	}
}
