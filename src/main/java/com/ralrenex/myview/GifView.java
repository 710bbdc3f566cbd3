/*
 * Shows a GIF by loading a one-image HTML page into a WebView, and sizes the view from the image's
 * own pixel dimensions. loadGif reads those dimensions with a bounds-only decode, stores them in
 * gifWidth and gifHeight, and then loads the page. onMeasure uses the stored size to fit the image
 * into the space offered and to set the WebView's initial zoom. Touches go only to a gesture
 * detector whose listener consumes taps, so the WebView's own touch handling is never reached.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public class GifView extends WebView {

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Scrollbars are hidden and the background is transparent, so only the image itself is
		// visible.
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	private static final String LOG_TAG = "GifView";

	private String gifPath;

	public String getGifPath() {
		return gifPath;
	}

	private GestureDetector gestureDetector;
	/**
	 * Both stay 0 until loadGif runs, and the "> 0" guards in onMeasure then skip all fitting.
	 */
	private int gifHeight = 0, gifWidth = 0;

	/**
	 * 加载gif
	 */
	public void loadGif(String gifPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only width and height are filled in and no pixel memory is allocated; if decoding fails,
		// BitmapFactory sets outWidth and outHeight to -1, which also fails the onMeasure guards.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(gifPath, options);
		// The detector is created here, or in onTouchEvent if the view is touched before the first
		// loadGif.
		gestureDetector = new GestureDetector(gestureListener);
		gifWidth = options.outWidth;
		gifHeight = options.outHeight;

		Log.d(LOG_TAG, "Loading " + gifPath);
		// The negative top and left margins pull the image over the 8px default body margin of the
		// HTML page, so it starts at the view's corner.
		String data =
				"<HTML>" + "<img src=\"file://" + gifPath
						+ "\" style=\"margin:-8PX 0PX 0PX -8PX \" />"
						+ "</HTML>";
		Log.d(LOG_TAG, "data : " + data);
		this.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		this.gifPath = gifPath;
	}

	/**
	 * 清除gif
	 */
	public void clearGif() {
		this.clearHistory();
		// History is cleared first, then an empty URL replaces the page so the image disappears.
		this.loadUrl("");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(gestureListener);
		}
		// super.onTouchEvent is never called, so the WebView does not scroll or zoom from touch.
		return gestureDetector.onTouchEvent(ev);
	}

	GestureDetector.SimpleOnGestureListener gestureListener =
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e) {

					return true;
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {

					return true;
				}
			};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// dens is pixels per dp, for example 2.0 on an xhdpi screen.
		float dens =
				TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
								getResources().getDisplayMetrics()) * 1;
		// setInitialScale takes a percentage, so 100 * dens shows one image pixel per dp when no
		// shrinking is needed.
		int scale = (int) (100 * dens);
		float tempWidth = gifWidth * dens, tempHeight = gifHeight * dens;
		// Worked example with a 200x100 GIF, dens 2 and 300px of width: tempWidth 400 is over 300,
		// so scale = 100*2*(300/400) = 150, tempHeight = 200*0.75 = 150 and tempWidth = 300.
		if (width < tempWidth && tempWidth > 0) {
			scale =
					(int) (100 * dens * (((float) width) / tempWidth));
			tempHeight =
					(int) (tempHeight * (((double) width) / ((double) tempWidth)));
			tempWidth = width;
		}
		// Continuing the example with 100px of height: scale = 100*2*(100/200) = 100, tempWidth =
		// 300*(100/150) = 200 and tempHeight = 100, so the second fit replaces the scale from the
		// first.
		if (height < tempHeight && tempHeight > 0) {
			// 缩放比例相对于gif原始高度计算
			scale =
					(int) (100 * dens * (((float) height) / (gifHeight * dens)));
			tempWidth =
					(int) (tempWidth * (((double) height) / ((double) tempHeight)));
			tempHeight = height;
		}
		this.setInitialScale(scale);
		this.setMeasuredDimension((int) (tempWidth), (int) tempHeight);
	}
}
