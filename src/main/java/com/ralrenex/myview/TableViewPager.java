/*
 * Stacks a tab strip above a pager in a vertical LinearLayout and keeps the two in step. A tab
 * click moves the pager and is reported to the optional PagerChangeListener, while page changes
 * from the pager go to a TabPageChangeListener built with this view. The public methods mostly
 * forward to the strip or the pager, and swipeEnabled decides whether the pager reacts to touch at
 * all.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class TableViewPager extends LinearLayout implements TabStrip.TabClickListener{
	public static final String TAG = TableViewPager.class.getSimpleName();
	TabStrip tabStrip;
	SwipeablePager viewPager;
	PagerChangeListener pagerChangeListener;
	/**
	 * Read by SwipeablePager on every touch event, so a change takes effect on the next gesture;
	 * paging through selectTab or a tab click still works when it is false.
	 */
	public boolean swipeEnabled = true;
	private Context context;
	
	public static interface PagerChangeListener{
		void onPagerSelected(int index);
	}
	
	public TableViewPager(Context context) {
		super(context);
		this.context = context;
		setup();
	}

	public TableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setup();
	}
	
	public void setOnPagerChangeSelectedListener(PagerChangeListener listener){
		pagerChangeListener = listener;
	}
	private void setup(){
		setOrientation(LinearLayout.VERTICAL);
		tabStrip = new TabStrip(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(tabStrip, params);
		tabStrip.setTabOnClickListener(this);
		
		viewPager = new SwipeablePager(context);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(viewPager, params);
		viewPager.setId(0x1000);
		// internalPageListener is already set here because field initializers run before the
		// constructor body that calls setup.
		viewPager.setOnPageChangeListener(internalPageListener);
		afterSetup();
	}
	private void afterSetup(){
		
	}
	private ViewPager.OnPageChangeListener internalPageListener = new TabPageChangeListener(this);
	

	public void addTab(View view, String title ){
		tabStrip.addTab(view, title);
	}
	
	public void setOffscreenPageLimit(int limit){
		viewPager.setOffscreenPageLimit(limit);
	}
	
	public void setPagerAdapter(android.support.v4.view.PagerAdapter adapter){
		this.viewPager.setAdapter(adapter);
	}
	
	public android.support.v4.view.PagerAdapter getPagerAdapter(){
		return viewPager.getAdapter();
	}
	
	public void setTabLineDrawable(Drawable drawable){
		tabStrip.setLineDrawable(drawable);
	}
	
	public void setTabLineColor(int color){
		tabStrip.setLineDrawable(new ColorDrawable(color));
	}
	
	/**
	 * Moves the strip's marker and the pager directly; unlike onTabClick it does not call the
	 * PagerChangeListener.
	 */
	public void selectTab(int index, boolean animate){
		tabStrip.setCurrentTab(index);
		viewPager.setCurrentItem(index, animate);
	}
	
	@Override
	public void onTabClick(View view, int index) {
		viewPager.setCurrentItem(index, true);
		if(pagerChangeListener != null){
			pagerChangeListener.onPagerSelected(index);
		}
	}
	
	
	class SwipeablePager extends ViewPager{
		public SwipeablePager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public SwipeablePager(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// With swiping off, touches that reach the pager are consumed here, so they neither
			// page nor go back up to the parent.
			return swipeEnabled ? super.onTouchEvent(event) : true;
		}
		
		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			// Returning false means the pager never intercepts, so the pages' own children still
			// get the touches.
			return swipeEnabled ? super.onInterceptTouchEvent(event) : false;
		}
		
	}
	
	
}
