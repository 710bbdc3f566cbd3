/*
 * Draws the image button, then puts a strip across the bottom fifth of the padded content area.
 * The strip is translucent black with the current address in white. The strip bitmap is built
 * again on every draw from the address field. setAddress stores the text and calls invalidate so
 * the strip is redrawn.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ImLocationImageButtom extends ImageButton {

	String address;
	
	public ImLocationImageButtom(Context context,AttributeSet attrs) {
		super(context, attrs);
		address = "";
	}
	
	public void setAddress(String address){
		this.address = address;
		invalidate();
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The strip is drawn only over a BitmapDrawable that holds a bitmap; other drawable types
		// are shown without it.
		if((getDrawable() instanceof BitmapDrawable) && ((BitmapDrawable)getDrawable()).getBitmap() != null){
			// The strip height is one fifth of the content height and its top sits four fifths
			// down. A content height of 250 gives a strip 50 tall starting 200 below the top
			// padding.
			Bitmap addressBitmap = createAddressBitmap(
				getWidth() - (getPaddingLeft() + getPaddingRight()),
				(getHeight() - (getPaddingTop() + getPaddingBottom()))/5);
			Matrix overlayMatrix = new Matrix();
			overlayMatrix.setTranslate(getPaddingLeft(),
					getPaddingTop()+((getHeight() - getPaddingTop() - getPaddingBottom()))/5*4);
			canvas.drawBitmap(addressBitmap, overlayMatrix, new Paint());
		}
	}
	
	public Bitmap createAddressBitmap(int w,int h){
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		Matrix matrix = new Matrix();
		Rect bounds = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
		paint.setColor(Color.BLACK);
		paint.setAlpha(180);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		// Integer division: h of 50 gives text size 32. The same value is used as the text
		// baseline, so the text sits in the upper part of the strip.
		paint.setTextSize(h/3*2);
		canvas.drawRect(bounds, paint);
		paint.setColor(Color.WHITE);
		paint.setAlpha(500);
		canvas.drawText(ellipsizeText(address, paint, bitmap.getWidth()), 0, h/3*2, paint);		
		return bitmap;
		
	}
	
	/**
	 * Returns the text unchanged when it measures under maxWidth. It returns an empty string when
	 * the text or the paint is null.
	 */
	public String ellipsizeText(String text,Paint paint,int maxWidth){
		if(paint!=null && text != null){
			if(paint.measureText(text) < maxWidth){
				return text;
			}
			// The first cut removes three characters, then each loop pass removes two until the
			// text plus "..." fits or no text is left.
			String ellipsizeDstr = text.substring(0,Math.max(0,text.length()-3));
			while(ellipsizeDstr.length()>0 && !(paint.measureText(ellipsizeDstr+"...") < maxWidth)){
				ellipsizeDstr = ellipsizeDstr.substring(0,Math.max(0,ellipsizeDstr.length()-2));
			}
			return ellipsizeDstr+"...";
		}
		return "";
	}

}
