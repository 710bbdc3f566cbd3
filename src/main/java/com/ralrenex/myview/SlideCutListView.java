/*
 * Extends RefreshListView so rows that are SlideView instances can be dragged sideways.
 * dispatchTouchEvent records the down point and the row under it. On the first qualifying move it
 * fixes the gesture as horizontal or vertical in mScorllStatus, closing the previously swiped row
 * when needed. onTouchEvent forwards horizontal movement to the focused row as per-event deltas
 * and, on release, remembers that row in lastItemView. The velocity tracker is obtained on the
 * first event and recycled on release or cancel.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;

public class SlideCutListView extends RefreshListView {

	private LayoutInflater inflater = null;

	/**
	 * Row last released after a horizontal drag. getOpenChild and the close-on-new-gesture checks
	 * read it.
	 */
	private SlideView lastItemView;// 上一个view
	private SlideView mFocusedItemView; // 当前view

	@SuppressWarnings("unused")
	private int slidePosition;// 点击的position
	private int downY;// 按下时y的坐标
	private int downX;// 按下时x的坐标

	private int screenWidth;
	private int mTouchSlop;

	/**
	 * the velocity of snap
	 */
	private final static int SNAP_VELOCITY = -600;
	private VelocityTracker velocityTracker; // 添加速度跟踪器

	public SlideCutListView(Context context) {
		this(context, null);
	}

	public SlideCutListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideCutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public enum ScorllStatus {
		HORIZONTAL, VERTICAL
	}

	private Context mContext;
	private ScorllStatus mScorllStatus;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			addVelocityTracker(ev);
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			slidePosition = pointToPosition(downX, downY);
			// A touch between rows falls through to normal list handling and leaves the focused
			// row unchanged.
			if (slidePosition == AdapterView.INVALID_POSITION) {
				return super.dispatchTouchEvent(ev);
			}
			// getChildAt counts from the first visible row, so the adapter position is shifted.
			// For example, position 12 with first visible 10 is child 2.
			int index = slidePosition - getFirstVisiblePosition();
			View view = getChildAt(index);
			if (view instanceof SlideView) {
				mFocusedItemView = (SlideView) view;
			} else {
				mFocusedItemView = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:

			// Velocities are in pixels per second. A horizontal velocity below -600 is a leftward
			// fling faster than 600; failing that, a sideways move past the touch slop with
			// vertical drift under it also counts. The null check fixes the direction once per
			// gesture until release or cancel clears it.
			if ((getHorizontalVelocity() < SNAP_VELOCITY || (Math.abs(ev.getX() - downX) > mTouchSlop
					&& Math.abs(ev.getY() - downY) < mTouchSlop))
					&& mScorllStatus == null) {

				mScorllStatus = ScorllStatus.HORIZONTAL;

				// Starting to swipe a different row closes the previous one if it is in slide
				// status 2.
				if (lastItemView != null && mFocusedItemView != lastItemView) {
					if (lastItemView.getSlideStatus() == 2 && mScorllStatus != null) {
						lastItemView.shrink();
					}
				}
				if (lastItemView != null && mFocusedItemView != lastItemView && lastItemView.getSlideStatus() == 2) {
					if (lastItemView != null && mScorllStatus != null)
						lastItemView.shrink();
				}

			} else if ((Math.abs(getVerticalVelocity()) > Math.abs(SNAP_VELOCITY)
					|| (Math.abs(ev.getY() - downY) > mTouchSlop
					&& Math.abs(ev.getX() - downX) < mTouchSlop))
					&& mScorllStatus == null) {

				// A vertical scroll also closes the previous row when it is in slide status 2.
				mScorllStatus = ScorllStatus.VERTICAL;

				if (lastItemView != null && lastItemView.getSlideStatus() == 2)
					lastItemView.shrink();
			}
			break;
		case MotionEvent.ACTION_UP:
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			mScorllStatus = null;
			recycleVelocityTracker();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only a gesture fixed as horizontal that started on a row is handled here. Vertical
		// gestures just clear the status on release.
		if (mScorllStatus == ScorllStatus.HORIZONTAL && slidePosition != AdapterView.INVALID_POSITION) {
			// Stops parents from taking over the sideways drag.
			requestDisallowInterceptTouchEvent(true);
			addVelocityTracker(ev);
			final int action = ev.getAction();
			int x = (int) ev.getX();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (mFocusedItemView != null) {
					mFocusedItemView.actionDown();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Delta since the last event, positive when the finger moves left: downX 300 then
				// x 280 gives 20. downX is moved so the next delta is incremental.
				int deltaX = downX - x;
				downX = x;
				if (mFocusedItemView != null) {
					mFocusedItemView.actionMove(deltaX);
					// A cancel copy of the event is passed back through this method. With no
					// CANCEL case it reaches the list's own handler, so the list drops its pending
					// scroll or click while the row moves.
					MotionEvent cancelEvent = MotionEvent.obtain(ev);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					onTouchEvent(cancelEvent);
				}

				// Returning without calling super keeps the list from scrolling during the drag.
				return true;
			case MotionEvent.ACTION_UP:
				mScorllStatus = null;

				if (mFocusedItemView != null) {
					mFocusedItemView.actionUp();
					lastItemView = mFocusedItemView;
					mFocusedItemView = null;
				}
				recycleVelocityTracker();
				break;

			}
		} else if (mScorllStatus == ScorllStatus.VERTICAL) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				mScorllStatus = null;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Returns the last released row only while it is in slide status 2, and null otherwise.
	 */
	public SlideView getOpenChild() {
		if (lastItemView != null && lastItemView.getSlideStatus() == 2) {
			return lastItemView;
		} else {
			return null;
		}
	}

	/**
	 * 添加滑动速度监测器
	 */
	private void addVelocityTracker(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(ev);
	}

	/**
	 * 回收监测器，释放资源
	 */
	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * 获取x方向的滑动速度
	 */
	private int getHorizontalVelocity() {
		// A unit of 1000 gives pixels per second. The tracker must have been obtained by an
		// earlier event first.
		velocityTracker.computeCurrentVelocity(1000);
		return (int) velocityTracker.getXVelocity();
	}

	/**
	 * 获取y方向
	 */
	private int getVerticalVelocity() {
		velocityTracker.computeCurrentVelocity(1000);
		return (int) velocityTracker.getYVelocity();
	}
}
