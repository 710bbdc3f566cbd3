/*
 * Shows its drawable through one Matrix that scales and then shifts it. initImageview resets that
 * matrix to the fit scale, the largest one that shows the whole picture, and centres the picture;
 * this runs whenever the bitmap or the view size changes. Touches feed a scale detector for pinch
 * zoom and a gesture detector for drags, double taps, taps and long presses. Every change to the
 * matrix then goes through fixBounds, which pulls the picture back so it covers the view or sits
 * centred.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture viewer: the picture starts fitted to the view, two fingers zoom it (up to four times),
 * one finger moves a zoomed picture and a double tap switches between fitted and twice the size.
 * While the picture can still move sideways the IBoundary is told false, so a pager around it
 * keeps still; at an edge or when fitted it is told true. A tap is a click, a long press a long
 * click.
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	public interface IBoundary {
		void isBoundary(boolean isboundary);
	}

	private Matrix matrix = new Matrix();
	/**
	 * The scale at which the whole picture fits; the zoom limits are set relative to it.
	 */
	private float fitScale = 1f;
	private IBoundary boundary;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = currentScale();
				float factor = detector.getScaleFactor();
				// The factor is clamped so the resulting scale stays between fitScale and four
				// times fitScale; at scale 2 with fitScale 1, a pinch factor of 3 is cut to 2,
				// reaching 4.
				factor = Math.max(fitScale / scale, Math.min(fitScale * MAX_ZOOM / scale, factor));
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixBounds();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				matrix.postTranslate(-dx, -dy);
				fixBounds();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Anything slightly above fit counts as zoomed, so rounding cannot stop a double
				// tap from zooming back out; otherwise the scale doubles around the tap point.
				float factor = currentScale() > fitScale * 1.01f ? fitScale / currentScale() : 2f;
				matrix.postScale(factor, factor, e.getX(), e.getY());
				fixBounds();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Only confirmed taps are used, so the first tap of a double tap is not reported
				// as a click.
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
	}

	public void setBoundary(IBoundary boundary) {
		this.boundary = boundary;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		initImageview();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initImageview();
	}

	/** Puts the picture back to fitted and centred. */
	public void initImageview() {
		Drawable d = getDrawable();
		// There is nothing to fit before layout or without a picture of known size; the next size
		// change or new bitmap calls this again.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		// The smaller of the two ratios fits both sides: a 2000 by 1000 picture in a 1000 by 1000
		// view gets 0.5 and is centred with 250 px above and below.
		fitScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		matrix.reset();
		matrix.postScale(fitScale, fitScale);
		matrix.postTranslate((getWidth() - dw * fitScale) / 2, (getHeight() - dh * fitScale) / 2);
		setImageMatrix(matrix);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Scaling is always uniform, so the x scale stands for both axes.
		return values[Matrix.MSCALE_X];
	}

	private RectF imageRect() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		return rect;
	}

	/** Keeps the picture covering the view where it can, centred where it is smaller. */
	private void fixBounds() {
		if (getDrawable() == null) {
			return;
		}
		RectF rect = imageRect();
		float dx = 0, dy = 0;
		if (rect.width() <= getWidth()) {
			// A picture narrower than the view is centred; a wider one is moved only when a gap
			// opens at its left or right edge. The vertical checks below follow the same rule.
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (boundary != null) {
			RectF rect = imageRect();
			// True only with a single finger and when the picture fits the width or has reached
			// either side, with a 1 px allowance for rounding; two fingers always report false.
			boolean atEdge = event.getPointerCount() == 1
					&& (rect.width() <= getWidth() + 1 || rect.left >= -1 || rect.right <= getWidth() + 1);
			boundary.isBoundary(atEdge);
		}
		// Always consumes touches once a picture is set, so clicks come only through the gesture
		// detector.
		return true;
	}
}
