/*
 * Keeps the manager screen's selected tab index and colours each tab label selected or unselected
 * to match the page shown.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.myview.TableViewPager;

/**
 * 群主查看聚会的页：翻到哪个 tab 就把哪个 tab 的字标成选中色
 */
class ManagerTabChangeListener implements TableViewPager.PagerChangeListener {

	private final GatheringManagerActivity activity;

	ManagerTabChangeListener(GatheringManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPagerSelected(int index) {
		// Stored so other code on the screen can read which tab is showing.
		activity.selectedTabIndex = index;
		// Every tab is recoloured, not just the old and new one, so no label keeps a stale colour.
		for (int i = 0; i < activity.tabViews.size(); i++) {
			activity.tabViews.get(i).setTextColor(activity.getResources().getColor(
					i == index ? R.color.home_tab_selected : R.color.home_tab_noselected));
		}
	}
}
