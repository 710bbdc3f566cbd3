/*
 * Watches touches on their way to the first child. When a finger lifts after a long enough
 * vertical drag, it asks the header listener to refresh if the child was already at its top, or
 * the footer listener if the child was at its bottom. A refreshing flag blocks any further request
 * until the caller reports completion through either complete method. The view never consumes
 * touches itself, so the child scrolls normally.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 包住一个列表或格子：在顶端往下拉通知 OnHeaderRefreshListener，在底端往上拉通知
 * OnFooterRefreshListener；调用方结束后调 onHeaderRefreshComplete / onFooterRefreshComplete。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	/**
	 * Set when a listener is called and cleared only by the two complete methods; while it is set,
	 * releases trigger nothing.
	 */
	private boolean refreshing;
	private float downY;
	private final int touchSlop;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Four times the system touch slop, so ordinary taps and small scrolls never count as
		// pulls.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The press position is kept so the release can measure the drag.
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing && getChildCount() > 0) {
			View content = getChildAt(0);
			// A positive dy means the finger moved down; with a slop of 32 px, a 50 px downward
			// drag while the child cannot scroll up calls the header listener.
			float dy = ev.getY() - downY;
			if (dy > touchSlop && !content.canScrollVertically(-1) && headerListener != null) {
				refreshing = true;
				headerListener.onHeaderRefresh(this);
			} else if (dy < -touchSlop && !content.canScrollVertically(1) && footerListener != null) {
				refreshing = true;
				footerListener.onFooterRefresh(this);
			}
		}
		// Always false, so every event still reaches the child, which keeps its own scrolling.
		return false;
	}
}
