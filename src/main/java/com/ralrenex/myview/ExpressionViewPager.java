/*
 * Makes the one-argument setCurrentItem jump without animation by forwarding it with smoothScroll
 * false, while the two-argument form passes the caller's choice through unchanged.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 
 * 表情等自定义viewpager，切换页面时去掉滑动动画
 * 
 */
public class ExpressionViewPager extends ViewPager {

	public ExpressionViewPager(Context context) {
		super(context);
	}

	public ExpressionViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item, false);
	}

}
