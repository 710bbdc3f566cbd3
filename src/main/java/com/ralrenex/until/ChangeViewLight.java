/*
 * Sets a color matrix filter that adds brightness to red, green and blue and leaves alpha alone.
 */
package com.ralrenex.until;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Darkens or lightens an image by adding brightness to its red, green and blue channels: a
 * negative value (e.g. -70 while pressed) darkens it, 0 restores it.
 */
public class ChangeViewLight {

	public static void changeLight(ImageView imageView, int brightness) {
		if (imageView == null) {
			return;
		}
		// Zero removes the filter outright instead of setting an identity matrix, which also
		// removes any other filter the view had.
		if (brightness == 0) {
			imageView.clearColorFilter();
			return;
		}
		ColorMatrix matrix = new ColorMatrix();
		// Results are clamped to 0..255, e.g. red 200 with -70 becomes 130 and red 40 becomes 0.
		matrix.set(new float[] { 1, 0, 0, 0, brightness,
				0, 1, 0, 0, brightness,
				0, 0, 1, 0, brightness,
				0, 0, 0, 1, 0 });
		imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
	}
}
