/*
 * Draws the image through the superclass and, while the progress is under 100, lays a dark mask
 * over it in the shape of the model_1 nine-patch. The mask is built once into overlayBitmap and
 * reused until needsRedraw is set again. Its cleared bottom part grows as progress rises, so the
 * dark area shrinks from the bottom up. At 100 no mask is drawn at all.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.ralrenex.lorvinex.R;

public class IMChatImageButton extends ImImageView {
	
	public static final int PROGRESS_THROTTLE_MS = 1000; //最大更新频次
	
	int progress;
	Bitmap overlayBitmap;
	Context context;
	Matrix overlayMatrix;
	long lastUpdateTime;
	/**
	 * Set when the progress or the image changes, so the next onDraw rebuilds the mask instead of
	 * reusing the cached one.
	 */
	boolean needsRedraw;
	
	public IMChatImageButton(Context context,AttributeSet attrs) {
		super(context, attrs);
		progress = 100;
		this.context = context;
		needsRedraw = true;
	}
	
	/**
	 * 设置进度 
	 * @param newProgress
	 */
	public void setNowProgress(int newProgress){
		//限制rul,防卡
		if(System.currentTimeMillis()-lastUpdateTime > PROGRESS_THROTTLE_MS 
				|| newProgress==0 || newProgress >= 100){
			// A call within one second of the last accepted one is dropped unless it is 0 or at
			// least 100. So 30 then 35 half a second later keeps 30, but 100 is always applied and
			// ends the mask.
			lastUpdateTime = System.currentTimeMillis();
			System.out.println("Progress"+newProgress+".................setNowProgress.......");
			this.progress = newProgress;
			invalidate();
			needsRedraw = true;	
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
			needsRedraw = true;
			super.setImageBitmap(bm);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		// Progress starts at 100, so a fresh view shows no mask until a lower value is set.
		if(progress < 100){	
			if(needsRedraw){
				needsRedraw = false;
				buildOverlay();
			}
			if(overlayBitmap!=null)
				canvas.drawBitmap(overlayBitmap, overlayMatrix, new Paint());			
		}
	}
	private void buildOverlay() {
		// bitmapHeight and bitmapWidth come from the superclass; until they are positive no overlay
		// is built and nothing is drawn over the image.
		if(bitmapHeight > 0 && bitmapWidth > 0){
			overlayBitmap = createOverlayBitmap(
					getWidth() - (getPaddingLeft() + getPaddingRight()),
					getHeight()- (getPaddingTop() + getPaddingBottom()));
			overlayMatrix = new Matrix();
			overlayMatrix.setTranslate(getPaddingLeft(), getPaddingTop());
		}		
	}

	public Bitmap createOverlayBitmap(int w,int h){
		Bitmap result = null;
		if(w>0 && h>0){
			result = Bitmap.createBitmap(w,
					h,Bitmap.Config.ARGB_8888);
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.model_1);
			Rect bounds = new Rect(0,0,w,h);
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint();
			paint.setAntiAlias(true);		                    
			NinePatch patch = new NinePatch(bm,bm.getNinePatchChunk(),null);
			patch.draw(canvas,bounds,paint);			
			// SRC_IN keeps only pixels where the nine-patch has alpha, so the black fill takes its
			// shape. A later fill with alpha 0 clears those pixels.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));			
			paint.setColor(Color.BLACK);
			paint.setAlpha(180);
			canvas.drawRect(0,0,w,h, paint);				
			// Integer math: progress 40 and h 200 give 80, so rows 120 to 199 are cleared and the
			// top 120 stay dark.
			int render_bar_height = progress * h / 100;
			paint.setAlpha(0);
			canvas.drawRect(0,h-render_bar_height, w,h, paint);		
		}else{				
			result = null;
		}
		return result;
	}
}
