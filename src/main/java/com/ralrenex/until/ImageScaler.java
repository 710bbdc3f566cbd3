/*
 * Draws the mask stretched over a new frame-sized bitmap, then draws the picture with SRC_IN so it
 * keeps only the mask's alpha. In the fit modes, the picture is first center-cropped to the
 * frame's shape.
 */
package com.ralrenex.until;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Fits a picture into a width x height frame whose shape is given by a mask bitmap (e.g. a chat
 * bubble): the mask is stretched to the frame and the picture is drawn only where the mask is
 * opaque. The mask is not recycled or returned.
 */
public class ImageScaler {

	public enum ScaleMode {
		/** Fit the height, crop the sides. */
		Scale_height,
		/** Fit the width, crop top and bottom. */
		Scale_width,
		/** Stretch to the frame. */
		Scale_all
	}

	public static Bitmap scale(Bitmap bitmap, Bitmap mask, int width, int height, ScaleMode mode) {
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		Rect dst = new Rect(0, 0, width, height);
		canvas.drawBitmap(mask, null, dst, paint);
		// Under SRC_IN each pixel of the picture takes the alpha of the mask below it, so
		// transparent areas of the mask stay empty.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		Rect src = new Rect(0, 0, bw, bh);
		if (mode == ScaleMode.Scale_height) {
			// E.g. a 400x300 picture in a 100x150 frame gives cropWidth 300*100/150 = 200, taken
			// from x 100 to 300.
			int cropWidth = Math.min(bw, (int) ((float) bh * width / height));
			src.left = (bw - cropWidth) / 2;
			src.right = src.left + cropWidth;
		} else if (mode == ScaleMode.Scale_width) {
			// E.g. a 400x300 picture in a 200x100 frame gives cropHeight 400*100/200 = 200, taken
			// from y 50 to 250.
			int cropHeight = Math.min(bh, (int) ((float) bw * height / width));
			src.top = (bh - cropHeight) / 2;
			src.bottom = src.top + cropHeight;
		}
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
}
