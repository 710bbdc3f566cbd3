/*
 * Recolours the private-date tab labels on each page change: the selected index gets the selected
 * colour, every other label the normal one.
 */
package com.ralrenex.lorvinex;

import android.widget.TextView;

import com.ralrenex.myview.TableViewPager;

/** 私密约会的两个标签：选中的一页标签变色，其余复原 */
class PagerSelectedListener implements TableViewPager.PagerChangeListener {

	private final PrivateDateActivity activity;

	PagerSelectedListener(PrivateDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPagerSelected(int index) {
		// All labels are recoloured, so the previously selected tab is reset without tracking it.
		for (int i = 0; i < activity.tabTextViews.size(); i++) {
			TextView tab = activity.tabTextViews.get(i);
			tab.setTextColor(activity.getResources().getColor(
					i == index ? R.color.home_tab_selected : R.color.home_tab_normal));
		}
	}
}
