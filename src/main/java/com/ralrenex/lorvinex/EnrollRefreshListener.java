/*
 * Sets the shared page counter and then asks the activity to load. EnrollListCallback reads that
 * same counter to choose between replacing and appending.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.myview.RefreshListView;

/**
 * 报名名单：下拉从第一页重新加载，上拉加载下一页
 */
class EnrollRefreshListener implements RefreshListView.OnRefreshListener {

	private final GatheringEnrollActivity activity;

	EnrollRefreshListener(GatheringEnrollActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeadMore() {
		activity.page++;
		activity.loadEnrollList();
	}

	@Override
	public void onRefresh() {
		activity.page = 1;
		activity.loadEnrollList();
	}
}
