/*
 * Applies one page of the enrollment list to GatheringEnrollActivity. Page 1 replaces the users
 * and later pages append to them, then the adapter redraws and the refresh ends. A failure ends
 * the refresh as failed.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.entity.UserInfo;
import com.lorvinex.callback.ResponseCallback2;

import java.util.List;

/**
 * 报名名单的一页：第一页替换列表，后面的页追加
 */
class EnrollListCallback implements ResponseCallback2 {

	private final GatheringEnrollActivity activity;

	EnrollListCallback(GatheringEnrollActivity activity) {
		this.activity = activity;
	}

	public void onNetDisconnect() {
		// A failed load-more steps the page back, so the next pull up asks for it again
		if (activity.page > 1) activity.page--;
		activity.listView.onRefreshFail();
	}

	@Override
	public void onError(String errorMsg) {
		// Steps the page back like a disconnect does, never below page 1, then shows the error
		// text.
		if (activity.page > 1) activity.page--;
		activity.listView.onRefreshFail();
		activity.showMsg(errorMsg);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSucces(Object response) {
		List<UserInfo> page = (List<UserInfo>) response;
		if (activity.page == 1) {
			activity.users.clear();
		}
		activity.users.addAll(page);
		activity.adapter.notifyDataSetChanged();
		activity.listView.onRefreshComplete();
	}
}
