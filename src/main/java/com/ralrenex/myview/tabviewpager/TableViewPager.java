/*
 * Stacks a tab title strip above a ViewPager and keeps the two in step: a tab click moves the
 * pager, and a page swipe moves the title's indicator line. Both paths end in
 * OnPagerChangeSelectedListener with the new position. Tabs are added to the title through addTab,
 * while pages come from a separately supplied PagerAdapter, so swipes update the title only when
 * the tab count and page count match.
 */
package com.ralrenex.myview.tabviewpager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TableViewPager extends LinearLayout implements ViewPagerTitle.TabOnClickListener {

	public static final String TAG = "TableViewPager";
	public boolean noScroll = true;

	private ViewPagerTitle mPagerTitle;
	private ViewPager mViewPager;
	private Context mContext;

	public TableViewPager(Context context) {
		super(context);
		mContext = context;
		initialize();
	}
	public TableViewPager(Context context,AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	private OnPagerChangeSelectedListener mOnPagerChangeSelectedListener;

	public interface OnPagerChangeSelectedListener{
		public void onPagerChangeSelected(int position);
	}
	public void setOnPagerChangeSelectedListener(OnPagerChangeSelectedListener onPagerChangeSelectedListener) {
		this.mOnPagerChangeSelectedListener = onPagerChangeSelectedListener;
	}


	private void initialize(){

		this.setOrientation(LinearLayout.VERTICAL);

		mPagerTitle = new ViewPagerTitle(mContext);
		LayoutParams tabParam = new LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		this.addView(mPagerTitle, tabParam);

		mPagerTitle.setTabOnClickListener(this);

		mViewPager = new ViewPager(mContext);
		LayoutParams p = new LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		this.addView(mViewPager, p);

		// The pager is built in code rather than inflated, so it gets a unique id at runtime here.
		mViewPager.setId( View.generateViewId() );
		mViewPager.setOnPageChangeListener(mPageChangeListener);

		initViewPager();
	}
	private void initViewPager() {}


	public void addTab(View childView, String title){
		mPagerTitle.addTab(childView, title);
	}

	public void clearTabs(){
		mPagerTitle.clearTabs();
	}

	public void setOffscreenPageLimit(int limit) {
		mViewPager.setOffscreenPageLimit(limit);
	}
	public void setPagerAdapter(PagerAdapter adapter) {
		mViewPager.setAdapter(adapter);
	}
	public PagerAdapter getPagerAdapter() {
		return mViewPager.getAdapter();
	}
	public ViewPagerTitle getPagerTitle(){
		return mPagerTitle;
	}
	public int getCurrentItem(){
		return mViewPager.getCurrentItem();
	}
	public void setTabLineDrawable(Drawable drawable){
		mPagerTitle.setLineDrawable(drawable);
	}

	public void setTabLineColor(int color){
		mPagerTitle.setLineDrawable(new ColorDrawable(color));
	}
	public void setTabLineHeight(int height) {
		mPagerTitle.setTabUnderLineHeight(height);
	}
	public void setCurrentItem(int item, boolean smoothScroll) {
		// Only an index inside the title's tab range selects a tab directly, but the pager
		// receives any index; when the page actually changes, onPageSelected calls selectTabItem
		// again, which by then animates a zero distance.
		if(item >= 0 && item < mPagerTitle.getTabNum()){
			mPagerTitle.selectTabItem(item);
		}
		mViewPager.setCurrentItem(item, smoothScroll);

	}

	@Override
	public void onTabClick(View tab, int position) {
		// The title has already moved its line and recorded the position before calling here, so
		// only the pager and the listener are left to update.
		mViewPager.setCurrentItem(position, true);
		if(mOnPagerChangeSelectedListener!=null){
			mOnPagerChangeSelectedListener.onPagerChangeSelected(position);
		}
	}


	
	private ViewPager.SimpleOnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener(){

		@Override
		public void onPageSelected(int position) {
			// Sync happens only with at least two tabs and exactly as many tabs as pages;
			// otherwise a swipe changes the page but neither the line nor the listener is updated.
			if(mPagerTitle.getTabNum()>=2 && mPagerTitle.getTabNum() == mViewPager.getAdapter().getCount()){
				mPagerTitle.selectTabItem(position);

				if(mOnPagerChangeSelectedListener!=null){
					mOnPagerChangeSelectedListener.onPagerChangeSelected(position);
				}

			}
		}

	};

}
