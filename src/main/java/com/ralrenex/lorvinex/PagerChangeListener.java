/*
 * Forwards each page change on the gifts screen to selectTab, so swiping and tapping a tab
 * highlight the same way.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.myview.TableViewPager;

/**
 * 我的礼物：翻页时高亮对应的标签。
 */
class PagerChangeListener implements TableViewPager.PagerChangeListener {
	private final UserGiftActivity activity;

	PagerChangeListener(UserGiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPagerSelected(int index) {
		activity.selectTab(index);
	}
}
