/*
 * Copies the bitmap to a mutable ARGB_8888 one and runs three rounds of a row pass then a column
 * pass over its pixel array, averaging each channel over a window of 2·radius+1 pixels.
 */
package com.ralrenex.until;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with three passes of a box blur of the given radius (close to a gaussian blur),
 * in plain Java. Returns a new bitmap; the one passed in is left as it is.
 */
public class BlurNative {

	public static Bitmap doBlurBitmap(Bitmap source, int radius) {
		// The copy is made before the radius check, so a radius below 1 still returns a new,
		// unblurred bitmap.
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// Rows go from pix to tmp and columns from tmp back to pix, which leaves the result in pix
		// for setPixels.
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, radius, true);
			boxBlur(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** One blur pass along rows (horizontal) or columns, from in to out. */
	private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges and n counts only the pixels inside it, e.g.
				// r = 2 at i = 0 averages three pixels, not five.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int c = in[horizontal ? line * w + k : k * w + line];
					// The unsigned shift keeps alpha in 0..255.
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
