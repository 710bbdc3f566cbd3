/*
 * Posts one Runnable to a main-thread Handler; the Runnable calls way and then reposts itself
 * after period milliseconds, so each interval counts from the end of the previous call.
 */
package com.ralrenex.until;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeating timer on the main thread: starttimer() runs the way at once and then every period
 * milliseconds until stoptimer(). Starting it again restarts the count.
 */
public class Timeruntil {

	public interface way {
		void way();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final way mWay;
	private final long period;

	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			mWay.way();
			handler.postDelayed(this, period);
		}
	};

	public Timeruntil(way mWay, long period) {
		this.mWay = mWay;
		this.period = period;
	}

	public void starttimer() {
		// Removing the task first stops repeated starts from queuing a second copy, which would
		// double the rate.
		handler.removeCallbacks(task);
		handler.post(task);
	}

	public void stoptimer() {
		handler.removeCallbacks(task);
	}
}
