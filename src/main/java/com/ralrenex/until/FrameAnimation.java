/*
 * A main-thread Handler runs nextFrame, which shows the current frame, advances the index and
 * reposts itself after delay, so the frames cycle until stop removes it.
 */
package com.ralrenex.until;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Plays drawable frames in an ImageView, one every delay milliseconds, round and round until
 * stop().
 */
public class FrameAnimation {

	private final ImageView imageView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int[] frames = new int[0];
	private int delay;
	private int index;

	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			imageView.setImageResource(frames[index]);
			// With three frames, the index runs 0, 1, 2, 0 and so on.
			index = (index + 1) % frames.length;
			handler.postDelayed(this, delay);
		}
	};

	public FrameAnimation(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setFrames(int[] frames, int delay) {
		this.frames = frames;
		this.delay = delay;
		this.index = 0;
	}

	public void start() {
		// Removing any pending run first keeps a repeated start from running two loops at once.
		handler.removeCallbacks(nextFrame);
		if (frames.length > 0) {
			handler.post(nextFrame);
		}
	}

	public void stop() {
		handler.removeCallbacks(nextFrame);
	}
}
