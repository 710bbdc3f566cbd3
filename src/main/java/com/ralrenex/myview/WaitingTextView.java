/*
 * Animates trailing dots after a fixed message, cycling through "", ".", ".." and "..." once per
 * second. A Runnable on the view's own message queue drives the cycle and reposts itself each
 * time. startAnimation takes the current text as the base. stopAnimation and detaching from the
 * window remove the pending Runnable.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示等待消息的TextView
 *
 */
public class WaitingTextView extends TextView {

	private static final String TAG = "WaitingTextView";
	private static final int ANIMATION_FRAME_COUNT = 4;

	private String mText;
	private int mCurrentFrameNum;

	private Runnable mAnimationRunnable = new Runnable() {
		@Override
		public void run() {
			setAnimationText();
			// Reposts itself, so the cycle continues until the callbacks are removed.
			postDelayed(this, 1000);
		}
	};

	private String[] mPointsStrArray = new String[ANIMATION_FRAME_COUNT];

	public WaitingTextView(Context context) {
		this(context, null);
	}

	public WaitingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Entry i holds i dots, so index 0 is "" and index 3 is "...".
		for (int i = 0; i < mPointsStrArray.length; i++) {
			StringBuilder pointStrBuilder = new StringBuilder("");
			for (int j = 0; j < i; j++) {
				pointStrBuilder.append(".");
			}
			mPointsStrArray[i] = pointStrBuilder.toString();
		}
	}

	public void startAnimation() {
		// The base is whatever text is shown now, so a call made mid-animation keeps the visible
		// dots as part of the base.
		mText = getText().toString();
		if (!TextUtils.isEmpty(mText)) {
			mCurrentFrameNum = 1;
			setAnimationText();
			// Removing first keeps repeated starts from queueing a second Runnable, which would
			// double the speed.
			removeCallbacks(mAnimationRunnable);
			postDelayed(mAnimationRunnable, 1000);
		}
	}

	public void stopAnimation() {
		removeCallbacks(mAnimationRunnable);
	}

	private void setAnimationText() {
		// Wraps after the last frame. For example, frame 4 shows "..." and becomes 5, and the next
		// call resets it to 1 and shows "".
		if (mCurrentFrameNum > ANIMATION_FRAME_COUNT) {
			mCurrentFrameNum = 1;
		}
		String pointStr = mPointsStrArray[mCurrentFrameNum - 1];
		setText(mText + pointStr);
		mCurrentFrameNum++;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the pending Runnable so it stops reposting once the view leaves the window.
		removeCallbacks(mAnimationRunnable);
	}

}
