/*
 * A custom view that keeps amplitude samples in a fixed buffer and draws each one as a vertical
 * bar on a horizontal axis, with an indicator line capped by two circles at the current position.
 * carryOn(float) appends a scaled sample and redraws. carryOn() rewinds the index, and run() then
 * steps it forward every 30 ms to replay the samples. stamp() saves the current index on a stack.
 * stampLast(true) paints the samples from the last stamp onward in red, while stampLast(false)
 * pops that stamp and cuts the buffer back to it. cVibrationAccount (samples stored) and
 * cVibrationIndex (indicator sample) are shared by all these paths.
 */
package com.ralrenex.lorvinex.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.util.LinkedList;

public class VoiceWaveView extends View implements Runnable
{
	private final int horizon_width_dp = 1;
	private final int vibration_scope_dp = 160;
	/**
	 * Buffer capacity; carryOn(float) ignores samples once this many are stored.
	 */
	private final int vibration_size = 100000;
	private final int vibration_width = 1;
	private final int vibration_color = 0xFF8B8B8B;
	private final int vibration_stamp_color = Color.RED;

	private int cHorizonWidth;
	private int cVibrationScope;
	private short[] cVibrationArray = new short[vibration_size];
	/**
	 * Count of stored samples; entries at or beyond it are treated as absent even if the array
	 * still holds old values.
	 */
	private int cVibrationAccount = 0;
	/**
	 * Sample the indicator sits on: the newest sample while recording, or the replay position
	 * during carryOn().
	 */
	private int cVibrationIndex = 0;
	private int cWidth;
	private int cHeight;
	private Paint cCenterPaint;
	private Paint cVibrationPaint;
	/**
	 * Stack of sample indices saved by stamp(); stampLast only reads or removes the last entry.
	 */
	private LinkedList<Integer> cStampNode = new LinkedList<Integer>();
	private boolean cIsStampLast = false;
	private Paint cIndicatorPaint;

	public VoiceWaveView(Context context)
	{
		super(context);
		init(context);
	}
	
	public VoiceWaveView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public VoiceWaveView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		cHorizonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizon_width_dp, dm);
		cVibrationScope = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, vibration_scope_dp, dm);
		cCenterPaint = new Paint();
		cCenterPaint.setColor(vibration_color);
		cCenterPaint.setStrokeWidth(cHorizonWidth);
		
		cIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		cIndicatorPaint.setStrokeWidth(vibration_width);
		cIndicatorPaint.setColor(0xFF19C2A8);
		
		cVibrationPaint = new Paint();
		cVibrationPaint.setStrokeWidth(vibration_width);
		cVibrationPaint.setColor(vibration_color);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		cWidth = w;
		cHeight = h;
		
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Two layouts. Take width 300: middWidth is 292 and startWidth is 284. Below index 284,
		// samples 0..min(count,284) are drawn from x=8 and the indicator moves at 8+index. From
		// index 284 on, the window ends at index+1 and spans 292 samples drawn from x=0 (index 400
		// draws 109..400), so the indicator stays pinned at x=292.
		int hei = cHeight / 2;
		int vibrationStart;//起始绘制坐标
		int vibrationEnd; //结束绘制坐标
		int drawIndex;//绘制点
		int indicatorIndex;//指示点
		int rad = 8;
		int vibScope = cVibrationScope / 2;
		int middWidth = (cWidth - rad);
		int startWidth = middWidth - rad;
		if(cVibrationIndex < startWidth)
		{
			vibrationStart = 0;
			vibrationEnd = cVibrationAccount == 0 ? 0 : cVibrationAccount <= startWidth ? cVibrationAccount : startWidth;
			drawIndex = rad;
			indicatorIndex = drawIndex + cVibrationIndex;
		}
		else
		{
			vibrationEnd = cVibrationIndex + 1;
			vibrationStart = vibrationEnd - middWidth;
			drawIndex = 0;
			indicatorIndex = middWidth;
			// Only for indices 284..290 in the example: the window is shorter than middWidth, so
			// it starts at sample 0 and is right-aligned to end at the indicator.
			if(vibrationEnd < middWidth)
			{
				vibrationStart = 0;
				drawIndex = middWidth - vibrationEnd;
			}
		}
		
		int stampNode = -1;
		if(cIsStampLast && cStampNode.size() > 0)
		{
			stampNode = cStampNode.getLast();
		}
		
		cCenterPaint.setColor(vibration_color);
		canvas.drawLine(0, hei, cWidth, hei, cCenterPaint);//绘制横轴
		
		//绘制振动、声音波
		for(int i = vibrationStart, j = drawIndex; i < vibrationEnd; i++, j++)
		{
			// A stored value v becomes a bar of length v centred on the axis; a vibration of 1.0
			// therefore reaches the indicator's end circles.
			int vl = cVibrationArray[i] / 2;
			if(cIsStampLast && stampNode != -1 && i >= stampNode)
			{
				cVibrationPaint.setColor(vibration_stamp_color);
			}
			else
			{
				cVibrationPaint.setColor(vibration_color);
			}
			canvas.drawLine(j, hei - vl, j, hei + vl, cVibrationPaint);
		}
		
		//绘制删除记录
		if(stampNode != -1)
		{
			// The red axis segment runs from the stamp, or from the window start if the stamp is
			// before it, to the window end; x2 stays 0 when the stamp lies past the window, which
			// skips the line.
			int x1 = 0, x2 = 0;
			if(stampNode <= vibrationStart)
			{
				x1 = drawIndex;
				x2 = drawIndex + (vibrationEnd - vibrationStart);
			}
			else if(stampNode < vibrationEnd)
			{
				x1 = drawIndex + (stampNode - vibrationStart);
				x2 = drawIndex + (vibrationEnd - vibrationStart);
			}
			
			if(x2 != 0)
			{
				cCenterPaint.setColor(vibration_stamp_color);
				canvas.drawLine(x1, hei, x2, hei, cCenterPaint);
			}
		}
		
		//绘制操作点、标尺
		canvas.drawLine(indicatorIndex, hei - vibScope, indicatorIndex, hei + vibScope, cIndicatorPaint);
		canvas.drawCircle(indicatorIndex, hei - vibScope, rad, cIndicatorPaint);
		canvas.drawCircle(indicatorIndex, hei + vibScope, rad, cIndicatorPaint);
	}
	
	public void carryOn(float vibration)
	{
		// Samples arriving before the view has been sized are dropped, as are samples once the
		// buffer is full.
		if(cHeight != 0 && cVibrationAccount < vibration_size)
		{
			cVibrationArray[cVibrationAccount] = (short) (cVibrationScope * vibration);
			// The index points at the new sample, and any red highlight is turned off by new
			// input.
			cVibrationIndex = cVibrationAccount++;
			cIsStampLast = false;
			// postInvalidate lets this be called from a non-UI thread.
			postInvalidate();
		}
	}
	
	public void reset()
	{
		cVibrationAccount = 0;
		cVibrationIndex = 0;
		invalidate();
	}
	
	public void carryOn()
	{
		// Replay restarts from sample 0, and run() advances it until it reaches the stored count.
		cVibrationIndex = 0;
		postDelayed(this, 0);
	}
	
	public void stamp()
	{
		// After carryOn(float) this is the newest sample, so the stamp marks where later input
		// begins.
		cStampNode.add(cVibrationIndex);
	}
	
	public void stampLast(boolean stamp)
	{
		// Without stamps the highlight is always off. With stamps, false undoes back to the last
		// one: with 15 samples and a stamp at 9, the count becomes 9 and the index 8, discarding
		// samples 9..14.
		boolean code = false;
		if(cStampNode.size() == 0)
		{
			cIsStampLast = code;
		}
		else
		{
			cIsStampLast = code = stamp;
			if(!code)
			{
				cVibrationAccount = cStampNode.removeLast();
				cVibrationIndex = cVibrationAccount <= 0 ? 0 : cVibrationAccount - 1;
			}
		}
		
		invalidate();
	}

	@Override
	public void run()
	{
		// Each tick redraws and then advances; the chain stops when the index reaches the stored
		// count.
		if(cVibrationIndex < cVibrationAccount)
		{
			postInvalidate();
			cVibrationIndex++;
			postDelayed(this, 30);
		}
	}
}
