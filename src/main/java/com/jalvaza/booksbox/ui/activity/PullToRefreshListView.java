/*
 * Shows a pull-to-refresh header above the list rows. The header is inflated and measured once,
 * then hidden behind a negative top padding equal to its height. onTouchEvent tracks a drag that
 * starts while the first row is visible, and reveals the header by one third of the finger
 * distance. It moves the header through four states, and changeHeaderViewByState is the only place
 * that changes the arrow, spinner, text and padding. Releasing in RELEASE_TO_REFRESH calls the
 * listener, and the header stays open until the owner calls onRefreshComplete.
 */
package com.jalvaza.booksbox.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvaza.booksbox.R;

/**
 * 带下拉刷新头部的ListView：列表在顶部时下拉，超过头部高度后松开即开始刷新，
 * 刷新结束后由onRefreshComplete收起头部
 */
public class PullToRefreshListView extends ListView {

	/**
	 * The state constants are compared only with each other, so their numeric values carry no
	 * meaning beyond being distinct.
	 */
	private static final int RELEASE_TO_REFRESH = 0;// 松开刷新
	private static final int PULL_TO_REFRESH = 1;// 下拉刷新
	private static final int REFRESHING = 2;// 正在刷新
	private static final int DONE = 3;// 头部收起

	/** 手指移动距离与头部拉出距离之比 */
	private static final int RATIO = 3;

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * Measured natural height of the header, used both to hide it and as the pull distance that
	 * arms a refresh.
	 */
	private int headContentHeight;
	/**
	 * Y position where the current drag began; it is meaningful only while isRecored is true.
	 */
	private int startY;
	/** 本次触摸是否已记下起点 */
	private boolean isRecored;
	/**
	 * Starts as DONE, which matches the hidden padding set in the constructor.
	 */
	private int state = DONE;

	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);

		// 量出头部高度，用负的上边距把它藏起来
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		// A negative top padding equal to the full height pushes the header completely out of view
		// without removing it from the list.
		headView.setPadding(0, -headContentHeight, 0, 0);
		// The header is added as not selectable, so it cannot be clicked or focused as a row.
		addHeaderView(headView, null, false);

		// Turns the arrow half a turn around its own centre when the pull becomes far enough to
		// release; reverseAnimation undoes it.
		animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		// fillAfter keeps the arrow in its final rotation after the animation ends, rather than
		// snapping back.
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start point is recorded only when the list is scrolled to the top, so a drag
			// that begins mid-list never opens the header.
			if (getFirstVisiblePosition() == 0 && !isRecored) {
				isRecored = true;
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			// A drag that began mid-list can still arm the header once scrolling brings the first
			// row into view; the start point is then taken from that move.
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = tempY;
			}
			if (isRecored && state != REFRESHING) {
				// Example: the finger is 240 px below startY and RATIO is 3, so offset is 80; with
				// a 60 px header that is at least headContentHeight, so the state becomes
				// RELEASE_TO_REFRESH.
				int offset = (tempY - startY) / RATIO;
				if (offset >= headContentHeight) {
					changeHeaderViewByState(RELEASE_TO_REFRESH);
				} else if (offset > 0) {
					changeHeaderViewByState(PULL_TO_REFRESH);
				} else {
					changeHeaderViewByState(DONE);
				}
				// 头部随手指拉出
				if (offset > 0) {
					// The top padding moves from -headContentHeight toward 0; with offset 30 and
					// height 60 it is -30, so half of the header shows.
					headView.setPadding(0, offset - headContentHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A short pull collapses the header again. A long pull starts a refresh. A refresh
			// already in progress is left alone until onRefreshComplete.
			if (state == PULL_TO_REFRESH) {
				changeHeaderViewByState(DONE);
			} else if (state == RELEASE_TO_REFRESH) {
				changeHeaderViewByState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
			// Clearing the flag makes the next gesture record a new start point.
			isRecored = false;
			break;
		}
		// The list's own scrolling and clicks still run for every event, including those used for
		// the pull.
		return super.onTouchEvent(event);
	}

	/**
	 * 按新状态改变头部的箭头、进度条和提示文字
	 */
	private void changeHeaderViewByState(int newState) {
		// Repeated moves within the same band would otherwise restart the arrow animation on every
		// event.
		if (newState == state) {
			return;
		}
		switch (newState) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextview.setText(R.string.pull_to_refresh_release_label);
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			// 从松开刷新退回时箭头转回来
			if (state == RELEASE_TO_REFRESH) {
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			// Zero padding shows the whole header for as long as the refresh lasts.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
		// The state is updated after the switch so the PULL_TO_REFRESH case can still see the
		// previous state.
		state = newState;
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void onRefreshComplete() {
		// Collapses the header and re-arms pulling; calling it while already DONE does nothing
		// because of the same-state check.
		changeHeaderViewByState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 头部还没有放进布局时先量出它的大小
	 */
	private void measureView(View child) {
		// An inflated view with a null parent has no layout params, so default ones are supplied
		// before measuring.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			child.setLayoutParams(p);
		}
		// The parent size and padding of 0 combined with the params width give a width spec; the
		// height is unbounded, so the measured height is the header's natural content height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Called on the UI thread from onTouchEvent when a pull is released past the header height.
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}
}
