/*
 * Keeps ViewPager's paging logic but moves it onto the vertical axis. Before the pager sees each
 * touch, its coordinates are swapped and scaled to the view's size, so a vertical drag reads as a
 * horizontal one. The page transformer then cancels each page's sideways slide and moves the page
 * vertically by the same fraction.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages up and down: each page is drawn turned from the horizontal slide into a
 * vertical one, and touches are fed to the pager with x and y swapped.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(true, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// Pages more than one page away from the current one are made fully transparent.
				if (position < -1 || position > 1) {
					page.setAlpha(0);
				} else {
					page.setAlpha(1);
					// position is the page's offset in pages: minus position times the width
					// undoes the pager's sideways move, and position times the height shows the
					// same offset vertically, so at 0.5 a page sits half a screen lower.
					page.setTranslationX(page.getWidth() * -position);
					page.setTranslationY(position * page.getHeight());
				}
			}
		});
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		float newX = (ev.getY() / height) * width;
		float newY = (ev.getX() / width) * height;
		// setLocation changes the event in place, so the caller's event now carries the swapped
		// coordinates.
		ev.setLocation(newX, newY);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Swapping a second time brings back the original coordinates, because the mapping is its
		// own inverse: x becomes (y/h)*w and then returns to x.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
