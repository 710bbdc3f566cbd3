package com.ralrenex.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling view (list, grid or scroll view): pulled down at its top it refreshes, pulled
 * up at its bottom it loads more. A pull past the line tells the header or footer listener, and
 * the bar stays until onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private TextView header, footer;
	private View content;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private int barHeight;
	private float downY;
	private int pulling; // 1 header, -1 footer, 0 none
	private boolean headerRefreshing, footerRefreshing;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		barHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		header = bar(context);
		footer = bar(context);
	}

	private TextView bar(Context context) {
		TextView bar = new TextView(context);
		bar.setGravity(Gravity.CENTER);
		bar.setTextColor(Color.GRAY);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = getChildAt(0);
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
		setBar(header, 0, null);
	}

	public void onFooterRefreshComplete() {
		footerRefreshing = false;
		setBar(footer, 0, null);
	}

	private void setBar(TextView bar, int height, String text) {
		LayoutParams lp = (LayoutParams) bar.getLayoutParams();
		lp.height = height;
		bar.setLayoutParams(lp);
		bar.setText(text);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (content == null || headerRefreshing || footerRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (dy > barHeight / 5 && headerListener != null && !content.canScrollVertically(-1)) {
				pulling = 1;
			} else if (dy < -barHeight / 5 && footerListener != null && !content.canScrollVertically(1)) {
				pulling = -1;
			}
			return pulling != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pulling == 0) {
			return super.onTouchEvent(ev);
		}
		int distance = (int) Math.abs(ev.getY() - downY) / 2;
		boolean past = distance >= barHeight;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (pulling == 1) {
				setBar(header, distance, past ? "松开刷新" : "下拉刷新");
			} else {
				setBar(footer, distance, past ? "松开加载更多" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling == 1) {
				if (past && ev.getAction() == MotionEvent.ACTION_UP) {
					headerRefreshing = true;
					setBar(header, barHeight, "正在刷新...");
					headerListener.onHeaderRefresh(this);
				} else {
					onHeaderRefreshComplete();
				}
			} else {
				if (past && ev.getAction() == MotionEvent.ACTION_UP) {
					footerRefreshing = true;
					setBar(footer, barHeight, "正在加载...");
					footerListener.onFooterRefresh(this);
				} else {
					onFooterRefreshComplete();
				}
			}
			pulling = 0;
			break;
		}
		return true;
	}
}
