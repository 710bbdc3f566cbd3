/*
 * Draws the bitmap with FIT_CENTER, then four dim rectangles around the crop frame and a white
 * outline on it. The frame is kept in view coordinates. getCropRect creates it only when first
 * needed, from the current image bounds and aspect ratio, and it is dropped whenever the picture
 * or the ratio changes. A press picks a corner within 40dp, or the inside of the frame. Later
 * moves either shift the frame, clamped to the picture, or resize it from the chosen corner around
 * the opposite fixed corner; any other action ends the drag.
 */
package com.ralrenex.myview.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the picture fitted to the view with a crop frame over it: the area outside the frame is
 * dimmed, a drag inside the frame moves it, a drag near a corner resizes it (keeping the aspect
 * ratio when one is set). The frame never leaves the picture.
 */
public class CropImageView extends ImageView {

	/**
	 * Smallest side, in pixels, that the frame can be resized to.
	 */
	private static final float MIN_SIZE = 60;

	private RectF cropRect;
	private float aspectRatio;
	private Paint dimPaint = new Paint();
	private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX, lastY;
	/**
	 * 0 is top-left, 1 top-right, 2 bottom-left, 3 bottom-right and -1 none, matching the order of
	 * corners in onTouchEvent.
	 */
	private int dragCorner = -1;
	private boolean moving;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		dimPaint.setColor(Color.argb(136, 0, 0, 0));
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(3);
	}

	/** Drops the crop frame. */
	public void reset() {
		cropRect = null;
		invalidate();
	}

	/** Shows bitmap; a new frame is placed on it when resetFrame or when there is none. */
	public void setCropBitmap(Bitmap bitmap, boolean resetFrame) {
		setImageBitmap(bitmap);
		if (resetFrame) {
			cropRect = null;
		}
		invalidate();
	}

	/** Width / height the frame keeps; 0 for any shape. Places the frame anew. */
	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
		cropRect = null;
		invalidate();
	}

	/** Where the picture is drawn in the view. */
	public RectF getImageBounds() {
		if (getDrawable() == null) {
			return new RectF();
		}
		RectF bounds = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		getImageMatrix().mapRect(bounds);
		// The image matrix works inside the padding, so the bounds are shifted by it into view
		// coordinates.
		bounds.offset(getPaddingLeft(), getPaddingTop());
		return bounds;
	}

	/** The crop frame in view coordinates, placed first as the largest centred frame at 80%. */
	public RectF getCropRect() {
		if (cropRect == null) {
			RectF image = getImageBounds();
			float w = image.width() * 0.8f, h = image.height() * 0.8f;
			if (aspectRatio > 0) {
				// Shrinks whichever side is too long for the ratio: an 800 by 400 image with ratio
				// 1 gives an area of 640 by 320, which becomes 320 by 320.
				if (w / h > aspectRatio) {
					w = h * aspectRatio;
				} else {
					h = w / aspectRatio;
				}
			}
			cropRect = new RectF(image.centerX() - w / 2, image.centerY() - h / 2, image.centerX() + w / 2,
					image.centerY() + h / 2);
		}
		return cropRect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getDrawable() == null || getWidth() == 0) {
			return;
		}
		RectF r = getCropRect();
		// Four bands above, below, left and right of the frame darken everything outside it
		// without covering the frame itself.
		canvas.drawRect(0, 0, getWidth(), r.top, dimPaint);
		canvas.drawRect(0, r.bottom, getWidth(), getHeight(), dimPaint);
		canvas.drawRect(0, r.top, r.left, r.bottom, dimPaint);
		canvas.drawRect(r.right, r.top, getWidth(), r.bottom, dimPaint);
		canvas.drawRect(r, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return false;
		}
		RectF r = getCropRect();
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float touch = 40 * getResources().getDisplayMetrics().density;
			float[][] corners = { { r.left, r.top }, { r.right, r.top }, { r.left, r.bottom }, { r.right, r.bottom } };
			dragCorner = -1;
			// Later corners win, so when a small frame puts several corners within reach, the last
			// one checked is the one dragged.
			for (int i = 0; i < 4; i++) {
				if (Math.abs(x - corners[i][0]) < touch && Math.abs(y - corners[i][1]) < touch) {
					dragCorner = i;
				}
			}
			moving = dragCorner == -1 && r.contains(x, y);
			lastX = x;
			lastY = y;
			// Presses outside both the frame and the corners return false, so the rest of that
			// gesture is not delivered here.
			return dragCorner != -1 || moving;
		case MotionEvent.ACTION_MOVE:
			RectF image = getImageBounds();
			if (moving) {
				// The step is clamped so the frame stops at the picture's edges; with 10 px of
				// room left of the frame, a 30 px drag to the left moves it 10.
				float dx = Math.max(image.left - r.left, Math.min(image.right - r.right, x - lastX));
				float dy = Math.max(image.top - r.top, Math.min(image.bottom - r.bottom, y - lastY));
				r.offset(dx, dy);
			} else if (dragCorner != -1) {
				resize(r, image, x, y);
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		default:
			dragCorner = -1;
			moving = false;
			return true;
		}
	}

	private void resize(RectF r, RectF image, float x, float y) {
		boolean left = dragCorner == 0 || dragCorner == 2;
		boolean top = dragCorner == 0 || dragCorner == 1;
		float fixedX = left ? r.right : r.left;
		float fixedY = top ? r.bottom : r.top;
		// Width runs from the fixed corner to the finger, no more than the room to the picture's
		// edge and no less than MIN_SIZE; height is found the same way.
		float w = Math.max(MIN_SIZE, Math.min(Math.abs(x - fixedX), left ? fixedX - image.left : image.right - fixedX));
		float h = Math.max(MIN_SIZE, Math.min(Math.abs(y - fixedY), top ? fixedY - image.top : image.bottom - fixedY));
		if (aspectRatio > 0) {
			float maxW = left ? fixedX - image.left : image.right - fixedX;
			float maxH = top ? fixedY - image.top : image.bottom - fixedY;
			// With a ratio set, the width becomes whichever of width and height implies the larger
			// frame, capped by the room on both axes, and the height is derived from it; for ratio
			// 2, w 100 and h 80 give w 160 and h 80.
			w = Math.min(Math.max(w, h * aspectRatio), Math.min(maxW, maxH * aspectRatio));
			h = w / aspectRatio;
		}
		// The frame is rebuilt from the fixed corner toward the dragged one, so the opposite
		// corner never moves.
		r.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY, left ? fixedX : fixedX + w, top ? fixedY : fixedY + h);
	}
}
