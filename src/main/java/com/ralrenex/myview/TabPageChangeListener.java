/*
 * Links the pager to its tabs. When a page becomes selected, it moves TableViewPager's tabStrip
 * line to that page's index without animation. It then passes the index on to the
 * pagerChangeListener, if one is set. Scroll progress and scroll state changes are ignored.
 */
package com.ralrenex.myview;

import android.support.v4.view.ViewPager;

/**
 * 标签页翻页：把标签的横线移到当前页并通知 PagerChangeListener
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	private final TableViewPager view;

	TabPageChangeListener(TableViewPager view) {
		this.view = view;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		view.tabStrip.setCurrentTab(position);
		if (view.pagerChangeListener != null) {
			view.pagerChangeListener.onPagerSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
