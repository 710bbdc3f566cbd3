/*
 * Draws a dial: the plate is the view background, and the needle bitmap is rotated about the
 * centre by angle. start or startFrom posts a ClockTicker that runs each second: it reports the
 * next second to onTick, asks for a redraw and adds 360 / duration degrees to angle. Once angle
 * reaches 360, onDraw calls stop and then onFinished.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ralrenex.lorvinex.R;

public class ClockView extends View {

	private static final String TAG = "ClockView";

	private BitmapDrawable needle;
	private ClockView.ClockTicker ticker;

	private ClockView.ClockListener clockListener;
	private int size, height;// 本视图宽度和高度
	private Rect bounds = new Rect();
	private Paint paint = new Paint();

	private float angle;// 旋转角，与currentTime同步
	private int duration;// 指针转一圈的时间
	private int currentTime = 0;// 当前时间，单位秒
	private boolean running;// 是否仍在计时

	public ClockView(Context context) {
		this(context, null);
	}

	public ClockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 指针图片
		Bitmap src = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.clock_needle);
		needle = new BitmapDrawable(context.getResources(), src);
		setBackgroundResource(R.drawable.clock_plate);// 背景图片
		paint.setAntiAlias(true);
	}

	public void setClockListener(ClockView.ClockListener clockListener) {
		this.clockListener = clockListener;
	}

	public void setDuration(int seconds) {
		this.duration = seconds;
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * Ignored while running. Restarts at zero: duration 60 gives a 6° step, so the 60th tick
	 * reaches 360°; a duration of 0 gives a step of 0, so angle stays at 0.
	 */
	public void start() {
		if (!running) {
			running = true;
			float uintDegress = getUintDegress();
			angle = 0;
			ticker = new ClockView.ClockTicker(uintDegress);
			currentTime = 0;
			post(ticker);
		}
	}

	/**
	 * Logs and does not start if duration is 0 or startTime is not below it. Otherwise startTime
	 * 15 of 60 gives a start angle of 90°, and the first onTick reports 16.
	 */
	public void startFrom(int startTime) {
		if (!running) {
			if (duration == 0) {
				Log.e(TAG, "开启定时器", new IllegalArgumentException("Duration为0"));
			} else if (startTime >= duration) {
				Log.e(TAG, "开启定时器", new IllegalArgumentException(
						"startTime必须小于Duration"));
			} else {
				running = true;
				currentTime = startTime;
				float startAngle = (float) startTime / duration * 360.0f;
				float uintDegress = getUintDegress();
				ticker = new ClockView.ClockTicker(uintDegress, startAngle);
				post(ticker);
			}
		}
	}

	/**
	 * cancel() keeps a run already underway from reposting itself, and removeCallbacks drops the
	 * queued one.
	 */
	public void stop() {
		if (running && ticker != null) {
			ticker.cancel();
			removeCallbacks(ticker);
			ticker = null;
			running = false;
		}
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Derived from angle, not currentTime, and rounded: angle 90 with duration 60 gives 15.0 +
	 * 0.5, truncated to 15.
	 */
	public int getCurrentTime() {
		return (int) (angle / 360.0f * duration + 0.5f);
	}
	
	private float getUintDegress()
	{
		return duration == 0 ? 0 : (360.0f / (float) duration);
	}
	
	/**
	 * Forces a square from the smaller of the two measured sizes, keeping each mode: 400 by 300
	 * becomes 300 by 300.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		height = size = Math.min(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
		super.onMeasure(MeasureSpec.makeMeasureSpec(size,
				MeasureSpec.getMode(widthMeasureSpec)),
				MeasureSpec.makeMeasureSpec(height,
						MeasureSpec.getMode(heightMeasureSpec)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int cx = size / 2;
		int cy = height / 2;
		canvas.save();
		// The needle is stretched over the whole view and rotated about its centre; restore undoes
		// the rotation for anything drawn later.
		canvas.rotate(angle, cx, cy);
		bounds.set(0, 0, size, height);
		needle.setBounds(bounds);
		needle.draw(canvas);
		canvas.restore();

		// 停止
		if (angle >= 360.0f) {
			if (ticker != null) {
				if (ticker != null) {
					stop();
					if (clockListener != null) {
						clockListener.onFinished();
					}
				}
			}
		}
	}

	public interface ClockListener {

		/**
		 * 完成指针转度时触发，相当于转一圈
		 */
		abstract void onFinished();

		/**
		 * 每一秒钟触发
		 * 
		 * @param currentTimeSeconds
		 *            当前已多少秒
		 */
		abstract void onTick(int currentTimeSeconds);
	}

	/**
	 * 计时器
	 * 
	 */
	private class ClockTicker implements Runnable {

		/**
		 * Step in degrees per tick; it shadows the outer angle, hence the ClockView.this qualifier
		 * in run.
		 */
		private float angle;// 每次递增的角度
		private boolean cancelled;

		public ClockTicker(float uint) {
			this.angle = uint;
		}

		public ClockTicker(float uint, float startAngle) {
			this.angle = uint;
			ClockView.this.angle = startAngle;
			cancelled = false;
		}

		public void cancel() {
			this.cancelled = true;
		}

		/**
		 * onTick gets the pre-incremented count, and angle advances after invalidate, so the
		 * redraw it requests already sees the new angle.
		 */
		@Override
		public void run() {
			if (!cancelled) {
				if (clockListener != null) {
					clockListener.onTick(++currentTime);
				}
				invalidate();
				ClockView.this.angle += angle;
				ClockView.this.postDelayed(this, 1000);
			}
		}
	}
}
