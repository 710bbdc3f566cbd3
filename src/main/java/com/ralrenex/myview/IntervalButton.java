/*
 * Wraps the click listener in a proxy that runs it, then turns clicking off for a set number of
 * milliseconds so quick repeat taps are dropped. setOnClickListener stores the caller's listener
 * and installs the proxy. A posted task turns clicking back on, and that task is removed when the
 * view leaves the window.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 设置点击事件的间隔时间的button
 */
public class IntervalButton extends Button {

	private View.OnClickListener mIntervalClickListener;
	private long mInterval;

	/***
	 * 代理监听器
	 */
	private View.OnClickListener mCliclListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 执行真正的逻辑
			if (mIntervalClickListener != null) {
				mIntervalClickListener.onClick(v);
			}
			// With the default interval of 0, the button becomes clickable again as soon as the
			// posted task runs.
			setClickable(false);
			postDelayed(r, mInterval);
		}
	};

	private Runnable r = new Runnable() {
		@Override
		public void run() {
			setClickable(true);
		}
	};

	public IntervalButton(Context context) {
		super(context);
	}

	public IntervalButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置时间间隔
	 * 
	 * @param interval
	 *            毫秒
	 */
	public void setInterval(long interval) {
		mInterval = interval;
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// 设置控件监听时设置 代理监听器,用于过滤点击信息,提供真正的监听器
		super.setOnClickListener(this.mCliclListener);
		this.mIntervalClickListener = l;
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(r);
	}
}
