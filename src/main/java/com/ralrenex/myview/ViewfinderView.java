package com.ralrenex.myview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.b.b.p;
import com.ralrenex.scan.camera.CameraManager;
import com.ralrenex.lorvinex.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the result points.
 * 
 */
public final class ViewfinderView extends View {

	/**
	 * Overlay drawn on the camera preview: it darkens the area outside the framing rect, draws
	 * green corners, hint text and candidate result points, then redraws the frame every 10 ms.
	 */
	private static final String LOG_TAG = "log";
	private static final long ANIMATION_DELAY_MS = 10L;

	private static final int OPAQUE_ALPHA = 0xFF;
	private static final int CORNER_THICKNESS = 10;
	private static final int RESULT_POINT_RADIUS = 6;
	
	private static final int RESULT_POINT_CAPACITY = 5;
	private static final int LAST_POINT_CAPACITY = 5;
	
	/**
	 * Static, so it is rewritten by each new instance; the last constructed view's density applies
	 * to all of them.
	 */
	private static float DENSITY;	//像素密度
	private static final int TEXT_SIZE_DP = 16;
	private static final int TEXT_OFFSET_DP = 30;

	private final int maskColor; //扫描框外遮罩颜色
	private final int resultColor; //扫描结果显示的颜色

	private Paint paint;

	private int cornerLength;
	
	private Bitmap resultBitmap;
	private Collection<com.b.b.p> possibleResultPoints;
	private Collection<p> previousResultPoints;
	
	private int screenWidth; //屏幕宽度
	boolean frameInitialized; //裁切框是否已经计算生成
	
	private int frameTop; //裁切框的顶部
	private int frameBottom; //裁切框的底部


	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		DENSITY = context.getResources().getDisplayMetrics().density;
	    // Corner length scales with density; at density 2.0 it is 40 px, while CORNER_THICKNESS
	    // stays 10 px on every screen.
	    cornerLength = (int)(20.0f * DENSITY);             //扫描框边角长度
		
		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
	    
		//获取屏幕宽度
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		
		possibleResultPoints = new HashSet<com.b.b.p>(RESULT_POINT_CAPACITY);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();   //为裁切框赋值
		
		// Nothing is drawn until the camera reports a framing rect.
		if (frame == null) {
			return;
		}

		// Only the first frame's top and bottom are cached; later changes to the rect do not
		// update these fields.
		if (!frameInitialized) {
			frameInitialized = true;
			frameTop = frame.top;
			frameBottom = frame.bottom;
		}
		
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(resultBitmap != null ? resultColor : maskColor);   //paint先设置一个色彩 
		canvas.drawRect(0, 0, width, frame.top, paint);                   //上块遮罩 
		// The +1 on bottom and right makes the mask start one pixel past the frame edge, so the
		// frame border itself stays uncovered.
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);//左中块遮罩
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,//右中块遮罩
				paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);       //底块遮罩

		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(OPAQUE_ALPHA);  //透明度设置完全不透明
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
			
		} else {
			// 画扫描框边上的角 
			paint.setColor(Color.GREEN);
			canvas.drawRect(frame.left, frame.top, frame.left + cornerLength,
					frame.top + CORNER_THICKNESS, paint);
			canvas.drawRect(frame.left, frame.top, frame.left + CORNER_THICKNESS,
					frame.top + cornerLength, paint);
			canvas.drawRect(frame.right - cornerLength, frame.top, frame.right,
					frame.top + CORNER_THICKNESS, paint);
			canvas.drawRect(frame.right - CORNER_THICKNESS, frame.top, frame.right,
					frame.top + cornerLength, paint);
			canvas.drawRect(frame.left, frame.bottom - CORNER_THICKNESS,
					frame.left + cornerLength, frame.bottom, paint);
			canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left
					+ CORNER_THICKNESS, frame.bottom, paint);
			canvas.drawRect(frame.right - cornerLength, frame.bottom - CORNER_THICKNESS,
					frame.right, frame.bottom, paint);
			canvas.drawRect(frame.right - CORNER_THICKNESS, frame.bottom - cornerLength,
					frame.right, frame.bottom, paint);
			
		    //提示文字
			paint.setColor(Color.WHITE);
			paint.setTextSize(TEXT_SIZE_DP * DENSITY);
			// Alpha is set after the color because setColor resets alpha; the order matters.
			paint.setAlpha(0x40);
			paint.setTypeface(Typeface.create("System", Typeface.BOLD));
			int measureText = (int) paint.measureText(getResources().getString(R.string.scan_text)); //文本长度
			
			canvas.drawText(this.getResources().getString(R.string.scan_text),
					(screenWidth - measureText) / 2, frame.bottom + TEXT_OFFSET_DP * DENSITY ,paint);

			Collection<p> currentPossible = possibleResultPoints;  //取当前的可能的结果
			Collection<p> currentLast = previousResultPoints; //上次的结果
			// Points collected since the last frame are swapped out. They are drawn once at full
			// size, then on the next frame at half radius and half alpha, then dropped.
			if (currentPossible.isEmpty()) {
				previousResultPoints = null;
			} else {
				// A new set is created rather than cleared, because previousResultPoints now holds
				// the old one.
				possibleResultPoints = new HashSet<p>(5);
				previousResultPoints = currentPossible;
				paint.setAlpha(OPAQUE_ALPHA);
				paint.setColor(Color.GREEN);
				for (p point : currentPossible) {
					canvas.drawCircle(frame.left + point.a(), frame.top
							+ point.b(), RESULT_POINT_RADIUS, paint);
				}
			}
			if (currentLast != null) {
				paint.setAlpha(OPAQUE_ALPHA / 2);
				for (p point : currentLast) {
					canvas.drawCircle(frame.left + point.a(), frame.top
							+ point.b(), RESULT_POINT_RADIUS / 2, paint);
				}
			}

			// Request another update at the animation interval, but only
			// repaint the framing rectangle,
			// not the entire viewfinder mask.
			postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top,
					frame.right, frame.bottom);
		}
	}

	public void clearResultBitmap() {
		resultBitmap = null;
		invalidate();
	}
	/**
	 * Shows the given bitmap instead of the live scanning display.
	 *
	 * @param barcode An image of the decoded barcode.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		// While a bitmap is set, onDraw stops scheduling redraws; clearResultBitmap restarts the
		// loop.
		resultBitmap = barcode;
		invalidate();
	}

	/**
	 * Called from outside the draw pass and not synchronized; each point shows on the next onDraw.
	 */
	public void addPossibleResultPoint(com.b.b.p point) {
		possibleResultPoints.add(point);
	}

}
