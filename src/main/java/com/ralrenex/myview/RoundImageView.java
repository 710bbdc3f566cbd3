/*
 * Draws the normal ImageView content through a circular clip that is rebuilt on every draw from
 * the current width and height, so the circle follows any size change.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle (the largest one that fits the view), for avatars and product
 * pictures.
 */
public class RoundImageView extends ImageView {

	private Path clipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Before layout there is no size to centre a circle on, so nothing is drawn.
		if (width == 0 || height == 0) {
			return;
		}
		clipPath.reset();
		// The radius is half the shorter side; a 200 by 120 view gets a circle centred at (100,
		// 60) with radius 60.
		clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		// save and restore keep the clip from affecting later drawing on the same canvas.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
