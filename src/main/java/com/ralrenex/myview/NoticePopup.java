/*
 * create builds the banner view. display adds it to the window manager and schedules closeTask
 * after duration milliseconds. close cancels that task and removes the view, and showing tracks
 * whether the view is attached.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.entity.NoticeUtils;

/**
 * Banner over the top of the screen with a new message's title and text (from a service, so it
 * is a system overlay window); it closes by itself after the given time.
 */
public class NoticePopup {

	private WindowManager windowManager;
	private LinearLayout view;
	private int duration;
	private boolean showing;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable closeTask = new Runnable() {
		@Override
		public void run() {
			close();
		}
	};

	private NoticePopup(Context context, NoticeUtils notice, int duration) {
		this.duration = duration;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// 12 dp in pixels; for example, 24 at density 2.0.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundColor(Color.argb(230, 40, 40, 40));
		view.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setText(notice.getTitle());
		view.addView(title);
		TextView msg = new TextView(context);
		msg.setTextColor(Color.LTGRAY);
		msg.setText(notice.getMsg());
		view.addView(msg);
	}

	public static NoticePopup create(Context context, NoticeUtils notice, int duration) {
		return new NoticePopup(context, notice, duration);
	}

	@SuppressWarnings("deprecation")
	public void display() {
		// Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlays, so older
		// versions use TYPE_SYSTEM_ALERT instead. The window is not focusable and not touch-modal,
		// so key input stays with the app below and touches outside the banner pass through.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP;
		windowManager.addView(view, params);
		showing = true;
		// The handler runs on the main looper, so the timed close happens on the main thread.
		handler.postDelayed(closeTask, duration);
	}

	public boolean isPopupShowing() {
		return showing;
	}

	public void close() {
		// Removing the task first means a manual close cancels the timer. The showing flag makes
		// any repeated close do nothing.
		handler.removeCallbacks(closeTask);
		if (showing) {
			showing = false;
			windowManager.removeView(view);
		}
	}
}
