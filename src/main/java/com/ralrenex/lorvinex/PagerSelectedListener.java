package com.ralrenex.lorvinex;

import com.ralrenex.myview.TableViewPager;

/**
 * 私密约会：切页时只高亮当前页的标题
 */
class PagerSelectedListener implements TableViewPager.PagerChangeListener {

	private final PrivateDateActivity activity;

	PagerSelectedListener(PrivateDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPagerSelected(int index) {
		for (int i = 0; i < activity.tabTextViews.size(); i++) {
			activity.tabTextViews.get(i).setTextColor(activity.getResources().getColor(
					i == index ? R.color.home_tab_selected : R.color.home_tab_normal));
		}
	}
}
