/*
 * A press-to-talk button that turns one touch gesture into TouchStateListener calls. Pressing
 * posts a LongPressTask after timeOut ms and reports onSlideIn(true). Moving the finger up past
 * slideThreshold reports onSlideOut, and moving back reports onSlideIn(false). Lifting calls
 * onSend if the finger is still in range, or onCancel if not. If the timer fires first it reports
 * onTimeOut and clears releaseValid, and later moves and the release then go to TextView instead.
 * timeOut should be set before the first press, since at its default of 0 the timer is posted with
 * no delay.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ralrenex.until.DensityUtils;
import com.ralrenex.lorvinex.R;

public class ImSpeexButton extends TextView {

	public static final int SLIDE_DISTANCE_DP = 90;
	private final static String TAG = "ImSpeexButton";
	private long timeOut;
	boolean recording = false;
	private boolean buttonEnabled = true;
	private int downY;
	private TouchStateListener touchListener;
	private Runnable longPressTask;
	private int slideThreshold;
	private boolean inRange = false;
	/**
	 * Cleared once the timeout has been reported, so the later release sends nothing.
	 */
	private boolean releaseValid = true;
	/**
	 * Set on release or cancel so that a timer still queued does not report a timeout for a press
	 * that has ended.
	 */
	private boolean longPressed = false;
	private Handler handler = new Handler();

	public ImSpeexButton(Context context) {
		this(context, null);
	}

	public ImSpeexButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);

		slideThreshold = (int) DensityUtils.dpToPx(context, SLIDE_DISTANCE_DP);
	}

	public void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
	}

	public void setTouchStateListener(TouchStateListener listener) {
		this.touchListener = listener;
	}

	/**
	 * 开启或关闭按钮
	 */
	public void setButtonState(boolean enabled) {
		buttonEnabled = enabled;
		setEnabled(enabled);
		if (enabled) {
			setBackgroundResource(R.drawable.fast_help_imbutton_up);
		} else {
			setBackgroundResource(R.drawable.fast_help_imbutton_down);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = true;
		// A disabled button falls back to plain TextView touch handling and reports nothing.
		if (!buttonEnabled) {
			consumed = super.onTouchEvent(event);
		} else {
			int curY = (int) event.getY();
			int offset = curY - downY;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				longPressed = false;
				downY = curY;
				setBackgroundResource(R.drawable.fast_help_imbutton_down);
				longPressTask = new LongPressTask();
				handler.postDelayed(longPressTask, timeOut);
				inRange = true;
				if (touchListener != null) {
					touchListener.onSlideIn(true);
				}
				releaseValid = true;
				break;
			case MotionEvent.ACTION_UP:

				setBackgroundResource(R.drawable.fast_help_imbutton_up);

				if (!releaseValid) {
					consumed = super.onTouchEvent(event);
					break;
				}

				if (inRange) {
					// 在按钮范围内松开
					if (touchListener != null) {
						touchListener.onSend();
					}
				} else {
					// 滑出按钮范围后松开
					if (touchListener != null) {
						touchListener.onCancel();
					}
				}
				if (longPressTask != null) {
					handler.removeCallbacks(longPressTask);
					longPressTask = null;
				}
				longPressed = true;
				break;
			case MotionEvent.ACTION_CANCEL:
				setBackgroundResource(R.drawable.fast_help_imbutton_up);
				if (longPressTask != null) {
					handler.removeCallbacks(longPressTask);
					longPressTask = null;
				}
				longPressed = true;
				// onCancel is skipped when a timeout was already reported for this press.
				if (releaseValid && touchListener != null) {
					touchListener.onCancel();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!releaseValid) {
					consumed = super.onTouchEvent(event);
					break;
				}
				// Sliding out needs an upward move beyond the threshold and sliding back needs a
				// distance under it, e.g. with 180 px, -200 slides out, -150 slides back in, and
				// exactly -180 changes nothing.
				if (offset < 0 && Math.abs(offset) > slideThreshold && inRange) {
					inRange = false;
					if (touchListener != null) {
						touchListener.onSlideOut();				
					}
				} else if (Math.abs(offset) < slideThreshold && !inRange) {
					inRange = true;
					if (touchListener != null) {
						touchListener.onSlideIn(false);					
					}
				}
				break;
			default:
				break;
			}
		}
		return consumed;
	}

	private class LongPressTask implements Runnable {
		@Override
		public void run() {
			if (touchListener != null && !longPressed) {
				// 按住超过超时时间后的回调
				touchListener.onTimeOut();
				releaseValid = false;
			}
		}
	}

	public interface TouchStateListener {
		/**
		 * 向上滑出按钮范围
		 */
		public void onSlideOut();

		/**
		 * 取消发送
		 */
		public void onCancel();

		/**
		 * 按住超过超时时间
		 */
		public void onTimeOut();

		/**
		 * 发送语音
		 */
		public void onSend();

		/**
		 * 按下或滑回按钮范围
		 */
		public void onSlideIn(boolean pressed);
	}
}
