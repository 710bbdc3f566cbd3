/*
 * Rebuilds the user's date-time screen from the server reply: the common-times and recent-times
 * sections are emptied and refilled. The progress dialog is dismissed on every path.
 */
package com.ralrenex.lorvinex;

import android.view.View;

import com.ralrenex.entity.DateTime;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 自己的约会时间返回：重建常用时间和最近时间两组条目
 */
class LoadDataCallback implements ResponseCallback2 {

	private final UserDateTimeActivitiy activity;

	LoadDataCallback(UserDateTimeActivitiy activity) {
		this.activity = activity;
	}

	@Override
	public void onSucces(Object obj) {
		activity.progressDialog.dismiss();
		DateTime dateTime = (DateTime) obj;
		// Any missing level of the reply counts as a failure, and the screen keeps its old items.
		if (dateTime.getS() != 1 || dateTime.getD() == null || dateTime.getD().getData() == null) {
			activity.showMsg(dateTime.getErr_str());
			return;
		}
		DateTime.DateTimeInfo info = dateTime.getD().getData();
		// Both containers are cleared before adding, so a reload after a delete does not duplicate
		// entries.
		activity.commonlyUsedLayout.removeAllViews();
		activity.recentlyLayout.removeAllViews();
		activity.addCommonlyUsedItems(info.getNormal_free_time());
		// The recent section and its heading are hidden when the list is null or empty, for
		// example after the last recent time is deleted.
		boolean hasRecent = info.getFree_time() != null && info.getFree_time().size() > 0;
		activity.lateTimeView.setVisibility(hasRecent ? View.VISIBLE : View.GONE);
		if (hasRecent) {
			for (DateTime.FreeTime t : info.getFree_time()) {
				// Each item keeps its id so it can later be deleted from the options menu.
				activity.addRecentItem(t.getId(), t.getStarttime(), t.getEndtime());
			}
		}
	}

	@Override
	public void onError(String error) {
		activity.progressDialog.dismiss();
		activity.showMsg(error);
	}

	@Override
	public void onNetDisconnect() {
		activity.progressDialog.dismiss();
	}
}
