/*
 * Allocates a new bitmap with the view's aspect ratio and paints the source through a shader
 * offset so that its centre lands in the middle. The result goes to the ImageAware. Nothing is
 * cached, so every display call creates a fresh bitmap.
 */
package com.ralrenex.until;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Image loader displayer that cuts the loaded picture to the aspect ratio of the view (keeping its
 * middle) and rounds its corners by cornerRadius pixels.
 */
public class RoundedCropBitmapDisplayer implements BitmapDisplayer {

	private final int cornerRadius;

	public RoundedCropBitmapDisplayer(int cornerRadius) {
		this.cornerRadius = cornerRadius;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		int w = bw;
		int h = bh;
		int vw = imageAware.getWidth();
		int vh = imageAware.getHeight();
		// If the view has no measured size yet, the whole bitmap is kept and only its corners are
		// rounded.
		if (vw > 0 && vh > 0) {
			// Example: a 400x200 bitmap in a 100x100 view is wider than the view, so w becomes
			// 200*100/100 = 200 and 100 columns are cut from each side.
			if ((float) bw / bh > (float) vw / vh) {
				w = Math.max(1, bh * vw / vh);
			} else {
				h = Math.max(1, bw * vh / vw);
			}
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// The translation cancels the rectangle's offset, so the rectangle, given in source
		// coordinates, fills the output starting at 0,0.
		canvas.translate(-(bw - w) / 2f, -(bh - h) / 2f);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		RectF rect = new RectF((bw - w) / 2f, (bh - h) / 2f, (bw + w) / 2f, (bh + h) / 2f);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
		imageAware.setImageBitmap(out);
	}
}
