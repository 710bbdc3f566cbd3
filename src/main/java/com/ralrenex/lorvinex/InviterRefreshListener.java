/*
 * Sets the page number on the list screen and reloads: pull-down resets to page 1, pull-up moves
 * to the next page.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.myview.RefreshListView;

/**
 * 已邀请的好友列表：下拉从第1页重读，上拉读下一页
 */
class InviterRefreshListener implements RefreshListView.OnRefreshListener {

	private final InviterListActivity activity;

	InviterRefreshListener(InviterListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// Must be set before loadInviters, since the reply callback reads page to choose between
		// replacing and appending.
		activity.page = 1;
		activity.loadInviters();
	}

	@Override
	public void onLeadMore() {
		// Incremented before the request; a failed load is not rolled back, so the next pull-up
		// asks for the page after it.
		activity.page++;
		activity.loadInviters();
	}
}
