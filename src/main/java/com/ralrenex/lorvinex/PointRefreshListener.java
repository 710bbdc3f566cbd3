/*
 * Sets the page number on IntegralDetailAcitivity and then starts a load.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.myview.RefreshListView;

/** 积分明细：下拉从第 1 页重载，上拉加载下一页 */
class PointRefreshListener implements RefreshListView.RefreshListener {
	private final IntegralDetailAcitivity activity;

	PointRefreshListener(IntegralDetailAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes PointDetailCallback clear the list before adding the reply.
		activity.pageIndex = 1;
		activity.loadPoints();
	}

	@Override
	public void onLoadMore() {
		// The index is raised before loading, and PointDetailCallback lowers it again if the load
		// fails.
		activity.pageIndex++;
		activity.loadPoints();
	}
}
