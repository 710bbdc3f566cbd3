/*
 * Wraps a list in a swipe-to-refresh layout that adds a refresh timeout and a load-more trigger at
 * the list's end. setOnRefreshCallBack wires both. Each pull starts a Timer and calls the
 * callback. If refreshing isn't switched off before the timeout, the Timer thread posts message 1,
 * and the handler shows a toast and stops the spinner. Switching refreshing off posts message 0,
 * which cancels the pending Timer.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 带下拉刷新和触底刷新效果的布局
 */
public class ReferLayout extends SwipeRefreshLayout {
	Context mContext;

	public void setOnListScrollListener(OnListScrollListener onListScrollListener) {
		this.mOnListScrollListener = onListScrollListener;
	}

	private OnListScrollListener mOnListScrollListener;

	public ReferLayout(Context context) {
		super(context);
		mContext = context;
	}

	public ReferLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		mContext = context;
	}

	public void setOnRefreshCallBack(final OnRefreshCallBack callBack, AbsListView listView) {
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Any earlier timeout timer is cancelled first, so each pull has at most one
				// pending timeout.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(1);
					}
				}, time);
				if (callBack != null) {
					callBack.onRefresh();
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_FLING:
					break;
				case SCROLL_STATE_IDLE:
					// Load-more fires only when scrolling stops with the last item visible, e.g.
					// 20 items and position 19 on screen.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (callBack != null) {
							callBack.onLoadMore();
						}
					}
					break;
				case SCROLL_STATE_TOUCH_SCROLL:

					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The swipe gesture is enabled only while the first item is visible, so a downward
				// drag in mid-list scrolls the list instead of refreshing.
				if (firstVisibleItem == 0) {
					setEnabled(true);
				} else {
					setEnabled(false);
				}
				if (mOnListScrollListener!=null) {
					mOnListScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	Timer timer;
	/**
	 * Made with the constructing thread's looper, so the Timer thread's message is handled there,
	 * where the toast and setRefreshing may run.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				Toast.makeText(mContext, "获取数据超时,请稍后重试", Toast.LENGTH_LONG).show();
				setRefreshing(false);
			} else {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
		};
	};

	/**
	 * Timeout in milliseconds, 10 s by default; it is read when each pull schedules its timer, so
	 * setTimeOut affects only later pulls.
	 */
	long time = 10000;

	public void setTimeOut(long time) {
		this.time = time;
	}

	public interface OnRefreshCallBack {
		public void onRefresh();

		public void onLoadMore();
	}
	public interface OnListScrollListener {
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
		
	}
	@Override
	public void setRefreshing(boolean refreshing) {
		super.setRefreshing(refreshing);
		// Every switch-off, including the one the timeout itself makes, cancels the timer through
		// message 0.
		if (!refreshing) {
			handler.sendEmptyMessage(0);
		}
	}
}
