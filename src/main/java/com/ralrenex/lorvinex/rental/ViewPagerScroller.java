/*
 * Replaces a ViewPager's private scroller with one whose page animations all last scrollDuration
 * milliseconds. Set the duration first, then call initViewPagerScroll.
 */
package com.ralrenex.lorvinex.rental;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 设定 ViewPager 翻页动画时长的 Scroller：initViewPagerScroll 把它装到 ViewPager 上。
 */
public class ViewPagerScroller extends Scroller {
	/**
	 * Stays 0 until setScrollDuration is called; both startScroll overloads use it in place of any
	 * duration they are given.
	 */
	private int scrollDuration;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	public void setScrollDuration(int duration) {
		this.scrollDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			// Uses reflection on the private field mScroller. If that field is absent or cannot be
			// set, the exception is only printed and the pager keeps its own scroller.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
