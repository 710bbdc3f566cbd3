/*
 * Draws a faint full ring and, over it, a white arc that starts at twelve o'clock and sweeps
 * progress over max of 360 degrees. Progress and max are guarded by the object's lock, and
 * setProgress asks for a redraw with postInvalidate, which works from any thread. begin posts a
 * Runnable every 100 ms that adds 10 to elapsed and passes the result in as progress until it
 * reaches total, then calls the OnStopListener once; stop removes that Runnable.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top as progress goes from 0 to max; used over voice and
 * video thumbnails while they play. setProgress may be called from any thread; begin(total) fills
 * it by itself over total hundredths of a second and then tells the OnStopListener.
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int max = 100;
	private int progress;
	private int total;
	private int elapsed;
	private OnStopListener onStopListener;

	public interface OnStopListener {
		void onStop();
	}

	private static final int TICK_MS = 100;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// TICK_MS / 10 is 10, so each tick adds 10 hundredths of a second. Progress uses the
			// same units as max, so with the default max of 100 and a total of 300 the ring is
			// full after one second and stays full until the listener is told at three seconds.
			elapsed += TICK_MS / 10;
			int next = elapsed;
			if (next >= total) {
				// The last step is clamped to max, so the ring ends full even when total is larger
				// than max.
				setProgress(Math.min(total, getMax()));
				if (onStopListener != null) {
					onStopListener.onStop();
				}
			} else {
				setProgress(next);
				postDelayed(this, TICK_MS);
			}
		}
	};

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are stored as max, so the arc never sweeps past a full circle.
		this.progress = Math.min(progress, max);
		postInvalidate();
	}

	public void setOnStopListener(OnStopListener onStopListener) {
		this.onStopListener = onStopListener;
	}

	/** Fills the ring from 0 over total hundredths of a second. */
	public void begin(int total) {
		// Removing any pending tick first means a restarted run never has two tickers adding to
		// elapsed.
		removeCallbacks(tick);
		this.total = total;
		elapsed = 0;
		setProgress(0);
		postDelayed(tick, TICK_MS);
	}

	/** Stops a begin() run where it is, without telling the listener. */
	public void stop() {
		removeCallbacks(tick);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a fifteenth of the shorter side and at least 2 px, and the radius is
		// pulled in by half the stroke so the ring stays inside the view; a 60 px view gets stroke
		// 4 and radius 28.
		float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 15f);
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.parseColor("#55ffffff"));
		canvas.drawCircle(cx, cy, radius, paint);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(Color.WHITE);
		// -90 degrees is the top, and a max of 0 draws no arc instead of dividing by zero.
		canvas.drawArc(oval, -90, max == 0 ? 0 : 360f * progress / max, false, paint);
	}
}
