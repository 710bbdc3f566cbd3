/*
 * ImageView that, when blur is enabled, shows a blurred copy of any bitmap passed to
 * setImageBitmap. The blur runs as a background task: the bitmap is shrunk, blurred natively, and
 * posted back to the UI thread. mOriginalBtp records the latest bitmap so results from older tasks
 * are dropped. The blur flag comes from XML or setBlur and is read only when a bitmap is set, so
 * changing it does not redraw the current image.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrenex.until.BlurNative;
import com.ralrenex.lorvinex.R;

import org.greenrobot.eventbus.util.AsyncExecutor;

public class BlurImageView extends ImageView {

	private static final int MAX_RADIUS = 30;
	private static final int TARGET_SIZE = 100;
	private boolean isBlur;
	private Bitmap mOriginalBtp;
	private Bitmap mBlurBtp;

	public BlurImageView(Context context) {
		super(context);
		init(null, 0);
	}

	public BlurImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public BlurImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		// Load attributes
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.BlurImageView, defStyle, 0);
		// Index 0 is the first attribute of the BlurImageView styleable; when it is absent, blur
		// stays off.
		boolean isBlur = a.getBoolean(0, false);
		setBlur(isBlur);
		a.recycle();
	}

	public void setBlur(boolean isBlur) {
		this.isBlur = isBlur;
	}

	public boolean isBlur() {
		return isBlur;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Stored before any blur starts so a finishing task can tell whether its bitmap is still
		// the current one.
		mOriginalBtp = bitmap;
		if (isBlur) {
			doBlur(bitmap);
		} else {
			super.setImageBitmap(mOriginalBtp);
		}
	}

	private void doBlur(Bitmap bitmap) {
		AsyncExecutor.create().execute(new DoBlurTask(bitmap));
	}

	private class DoBlurTask implements AsyncExecutor.RunnableEx {
		private Bitmap mBitmap;

		public DoBlurTask(Bitmap bitmap) {
			this.mBitmap = bitmap;
		}

		@Override
		public void run() throws Exception {
			/**
			 * 模糊前先缩小图片，使最长边不超过TARGET_SIZE；
			 * 如果原图尺寸本就低于或等于TARGET_SIZE, 则不做压缩
			 */
			float ratio = 1f;
			int width = mBitmap.getWidth();
			int height = mBitmap.getHeight();

			int maxlength = Math.max(width, height);
			// Example: a 400x200 bitmap gives ratio 0.25, scales to 100x50 and blurs with radius
			// (int) 7.5 = 7. An 80x60 bitmap keeps ratio 1 and radius 30, so the blur stays
			// similar relative to the image size.
			if (maxlength > TARGET_SIZE)
				ratio = (float) TARGET_SIZE / (float) maxlength;

			Bitmap bitmap = Bitmap.createScaledBitmap(mBitmap,
					(int) (width * ratio), (int) (height * ratio), false);
			final Bitmap blurred = BlurNative.doBlurBitmap(bitmap,
					(int) (MAX_RADIUS * ratio));
			// This is a reference comparison: if setImageBitmap was called again meanwhile, this
			// result is stale and is not cached.
			if (mBitmap == mOriginalBtp) {
				mBlurBtp = blurred;
			}
			// When the view is not shown, nothing is posted, and a current result is only kept in
			// mBlurBtp.
			if (isShown()) {
				post(new Runnable() {
					@Override
					public void run() {
						// Rechecked on the UI thread because blur may have been turned off, or a
						// newer bitmap set, while the post was pending.
						if (isBlur && mBitmap == mOriginalBtp) {
							BlurImageView.super.setImageBitmap(blurred);
						}
					}
				});
			}
		}
	}
}
