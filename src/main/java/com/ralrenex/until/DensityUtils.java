/*
 * Scales dp by the display density, rounding to whole pixels in dip2px, and leaves GIF detection
 * to BitmapCondense.
 */
package com.ralrenex.until;

import android.content.Context;

/**
 * dp and pixel conversion, and GIF detection by the file's signature.
 */
public class DensityUtils {

	public static float dpToPx(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds the result, e.g. 1 dp at density 1.5 gives 2.
		return (int) (dpToPx(context, dp) + 0.5f);
	}

	public static boolean isGif(String path) {
		return BitmapCondense.isGif(path);
	}
}
