package com.ralrenex.lorvinex.QRCode.QRCode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.ResultPoint;
import com.ralrenex.lorvinex.QRCode.QRCode.camera.CameraManager;
import com.ralrenex.lorvinex.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 */
public final class ViewfinderView extends View {

	private static final String TAG = "ViewfinderView";
	
	/** Delay between redraws of the scan animation */
    private static final long ANIMATION_DELAY = 20L;
    /**
     * Full alpha for Paint.setAlpha, whose range is 0 to 255; the older result points are drawn at
     * half this value.
     */
    private static final int OPAQUE = 0xFF;

	/** Thickness of the corner marks */
	private static final int CORNER_WIDTH = 5;
	/** Height of the scan line */
	private static final int MIDDLE_LINE_WIDTH = 20;
	/** Horizontal inset of the scan line */
	private static final int MIDDLE_LINE_PADDING = 5;

	/** Distance the scan line moves per frame */
	private static final int SPEEN_DISTANCE = 3;
	/** Color of the corner marks and result points */
	private static final int CORNER_COLOR = 0xFF17C4AB;

	/** Screen density */
	private static float density;
	/** Hint text size */
	private static final int TEXT_SIZE = 14;
	/** Gap between the frame bottom and the hint text */
	private static final int TEXT_PADDING_TOP = 30;
	
	private Paint paint;
	private Bitmap resultBitmap;
	private final int maskColor;
	private final int resultColor;

	/**
	 * Set on the first draw that has a frame, so the scan line starts at the frame top only once
	 * and is not reset on every redraw.
	 */
	boolean isFirst;
	/** Scan line image */
	private BitmapDrawable mScanLine;
	/** Screen width */
	private int ScreenWidth;
	/** Length of the corner marks */
	private int ScreenRate;
	/** ActionBar height */
	private int mActionBarH;
	/** Position of the scan frame */
	private Rect mScanLocal;
	/** Current top of the scan line */
	private int slideTop;
	/** Bottom of the scan frame */
	private int slideBottom;
	/** Whether the scan line is drawn */
	private boolean isDrawScanLine = true;

	private Collection<ResultPoint> possibleResultPoints;
	private Collection<ResultPoint> lastPossibleResultPoints;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		density = context.getResources().getDisplayMetrics().density;
		// The corner mark length is 20dp converted to pixels, for example 60 px at density 3.0.
		ScreenRate = (int) (20 * density);
		
		paint = new Paint();
		Resources resources = getResources();

		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);

		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		ScreenWidth = display.getWidth();
				
		possibleResultPoints = new HashSet<ResultPoint>(5);
		mActionBarH = context.getResources().getDimensionPixelSize(R.dimen.actionBar_hight);
		mScanLine = (BitmapDrawable) getResources().getDrawable(R.drawable.qrcode_scan_line);
	}

	/**
	 * Returns the position of the scan frame.
	 * 
	 * @return the scan frame, or null before the first draw
	 */
	public Rect getScanLoacl() {
		return mScanLocal;
	}

	/**
	 * Turns drawing of the scan line on or off.
	 * 
	 * @param isDraw true to draw the scan line
	 */
	public void drawScanLine(boolean isDraw) {
	    isDrawScanLine = isDraw;
	}

	/**
	 * The frame is fetched again on every draw. Nothing is drawn until the camera supplies a frame
	 * rectangle.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// frame position below the action bar
		mScanLocal = CameraManager.get().getFramingRect(mActionBarH);
		if (mScanLocal == null) return;

		if (!isFirst) {
			isFirst = true;
			slideTop = mScanLocal.top;
			slideBottom = mScanLocal.bottom;
		}
		// canvas size
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		
		// mask outside the scan frame
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		canvas.drawRect(0, 0, width, mScanLocal.top, paint);
		// Adding 1 to the bottom and right edges makes the side masks meet the bottom mask with no
		// gap and no overlap at the frame edge.
		canvas.drawRect(0, mScanLocal.top, mScanLocal.left, mScanLocal.bottom + 1, paint);
		canvas.drawRect(mScanLocal.right + 1, mScanLocal.top, width, mScanLocal.bottom + 1, paint);
		canvas.drawRect(0, mScanLocal.bottom + 1, width, height, paint);
		
		if (resultBitmap != null) {
		    // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE);
            
            // The result bitmap is drawn at the frame's top-left corner and is not scaled to fit.
            canvas.drawBitmap(resultBitmap, mScanLocal.left, mScanLocal.top, paint);
        } else {
            // the four corner marks
            paint.setColor(CORNER_COLOR);
            canvas.drawRect(mScanLocal.left, mScanLocal.top, 
                            mScanLocal.left + ScreenRate, mScanLocal.top + CORNER_WIDTH, paint);
            canvas.drawRect(mScanLocal.left, mScanLocal.top, 
                            mScanLocal.left + CORNER_WIDTH, mScanLocal.top + ScreenRate, paint);
            canvas.drawRect(mScanLocal.right - ScreenRate, mScanLocal.top, 
                            mScanLocal.right, mScanLocal.top + CORNER_WIDTH, paint);
            canvas.drawRect(mScanLocal.right - CORNER_WIDTH, mScanLocal.top, 
                            mScanLocal.right, mScanLocal.top + ScreenRate, paint);
            canvas.drawRect(mScanLocal.left, mScanLocal.bottom - CORNER_WIDTH, 
                            mScanLocal.left + ScreenRate, mScanLocal.bottom, paint);
            canvas.drawRect(mScanLocal.left, mScanLocal.bottom - ScreenRate, 
                            mScanLocal.left + CORNER_WIDTH, mScanLocal.bottom, paint);
            canvas.drawRect(mScanLocal.right - ScreenRate, mScanLocal.bottom - CORNER_WIDTH, 
                            mScanLocal.right, mScanLocal.bottom, paint);
            canvas.drawRect(mScanLocal.right - CORNER_WIDTH, mScanLocal.bottom - ScreenRate, 
                            mScanLocal.right, mScanLocal.bottom, paint);
                
			if (isDrawScanLine) {
                // move the scan line down, wrapping at the frame bottom
                slideTop += SPEEN_DISTANCE * density;
                if (slideTop >= mScanLocal.bottom) {
                	slideTop = mScanLocal.top;
                }
                // The line image is 20 px tall, centred on slideTop, and inset by the corner width
                // on both sides.
                mScanLine.setBounds(mScanLocal.left + CORNER_WIDTH, slideTop - (MIDDLE_LINE_WIDTH / 2), 
    					mScanLocal.right - CORNER_WIDTH, slideTop + MIDDLE_LINE_WIDTH / 2);

    			mScanLine.draw(canvas);
			}

			// Draw white text
			paint.setColor(Color.WHITE);
			paint.setTextSize(TEXT_SIZE * density);
			paint.setTypeface(Typeface.MONOSPACE);

			String info = getResources().getString(R.string.scan_text);
			int textWidth = (int) paint.measureText(info);

			// centered below the scan frame
			canvas.drawText(getResources().getString(R.string.scan_text), (ScreenWidth - textWidth)/2, 
								mScanLocal.bottom + TEXT_PADDING_TOP * density, paint);

    		// The points found since the last draw are swapped into "last" and a new set takes
    		// their place. Each point is drawn large once, then small on the next frame, and is
    		// then dropped.
    		Collection<ResultPoint> currentPossible = possibleResultPoints;
    		Collection<ResultPoint> currentLast = lastPossibleResultPoints;
    		if (currentPossible.isEmpty()) {
    			lastPossibleResultPoints = null;
    		} else {
    			possibleResultPoints = new HashSet<ResultPoint>(5);
    			lastPossibleResultPoints = currentPossible;
        		paint.setAlpha(OPAQUE);
        		paint.setColor(CORNER_COLOR);
        		for (ResultPoint point : currentPossible) {
        			// Point coordinates are taken as offsets from the frame's top-left corner.
        			canvas.drawCircle(mScanLocal.left + point.getX(), mScanLocal.top
        					+ point.getY(), 6.0f, paint);
        		}
    		}
    		if (currentLast != null) {
    			paint.setAlpha(OPAQUE / 2);
    			for (ResultPoint point : currentLast) {
    				canvas.drawCircle(mScanLocal.left + point.getX(), mScanLocal.top
    						+ point.getY(), 3.0f, paint);
    			}
    		}

             //Request another update at the animation interval, but only 
             //repaint the laser line, not the entire viewfinder mask.
            postInvalidateDelayed(ANIMATION_DELAY, mScanLocal.left, mScanLocal.top, 
                                   mScanLocal.right, mScanLocal.bottom);
        } 
	}

	/**
	 * Clearing the result bitmap brings back the live mask, corners and scan-line animation.
	 */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Draw a bitmap with the result points highlighted instead of the live scanning display.
	 *
	 * @param barcode An image of the decoded barcode.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		// This adds to a plain HashSet that onDraw also reads and replaces, so it should be called
		// on the UI thread.
		possibleResultPoints.add(point);
	}
}
