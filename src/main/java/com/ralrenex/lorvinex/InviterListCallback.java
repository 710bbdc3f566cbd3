/*
 * Applies a page of invited friends to the list screen: page 1 replaces the list, later pages
 * append to it. Every outcome, including errors and disconnects, first ends both the
 * pull-to-refresh and the load-more indicators.
 */
package com.ralrenex.lorvinex;

import com.lorvinex.callback.ResponseCallback2;
import com.ralrenex.entity.visitor.VisitorList;

/**
 * 已邀请的好友列表：第1页替换列表，其后的页接在后面
 */
class InviterListCallback implements ResponseCallback2 {

	private final InviterListActivity activity;

	InviterListCallback(InviterListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucces(Object obj) {
		// Run first so the spinners stop even when the reply is an error status.
		finishLoading();
		VisitorList list = (VisitorList) obj;
		// On a failed status the current list is left as it was.
		if (list.getS() != 1) {
			activity.showMsg(list.getErr_str());
			return;
		}
		// page is set by the refresh listener before the request, so it tells whether this reply
		// is a reload or a further page.
		if (activity.page == 1) {
			activity.inviters.clear();
		}
		if (list.getD() != null && list.getD().getData() != null) {
			activity.inviters.addAll(list.getD().getData());
		}
		// count always equals the loaded size, even when the page was empty; for example, 20 rows
		// then an empty page leaves 20.
		activity.count = activity.inviters.size();
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(String error) {
		finishLoading();
	}

	@Override
	public void onNetDisconnect() {
		finishLoading();
	}

	private void finishLoading() {
		// Guarded because the callback may arrive when the list view has not been set.
		if (activity.listView != null) {
			activity.listView.onRefreshComplete();
			activity.listView.onLeadMoreComplete();
		}
	}
}
