/*
 * ViewPager subclass that exposes a public pagingEnabled flag, which starts as true, and passes
 * every touch event to ViewPager unchanged.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GlanceViewPager extends ViewPager {

	public boolean pagingEnabled = true;

	public GlanceViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

}
