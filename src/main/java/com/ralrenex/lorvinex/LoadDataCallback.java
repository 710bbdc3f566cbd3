package com.ralrenex.lorvinex;

import android.view.View;

import com.ralrenex.entity.DateTime;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 我的约会时间：重建常用时间和最近时间两组列表；最近时间的每行带着它的id
 */
class LoadDataCallback implements ResponseCallback2 {

	private final UserDateTimeActivitiy activity;

	LoadDataCallback(UserDateTimeActivitiy activity) {
		this.activity = activity;
	}

	public void onNetDisconnect() {
		activity.progressDialog.dismiss();
		activity.showMsg("当前网络无连接");
	}

	@Override
	public void onError(String errorMsg) {
		activity.progressDialog.dismiss();
		activity.showMsg(errorMsg);
	}

	@Override
	public void onSucces(Object response) {
		activity.progressDialog.dismiss();
		DateTime dateTime = (DateTime) response;
		if (dateTime.getS() != 1 || dateTime.getD() == null || dateTime.getD().getData() == null) {
			activity.showMsg(dateTime.getErr_str());
			return;
		}
		DateTime.DateTimeInfo info = dateTime.getD().getData();
		activity.commonlyUsedLayout.removeAllViews();
		activity.recentlyLayout.removeAllViews();
		activity.addCommonlyUsedItems(info.getNormal_free_time());
		boolean hasRecent = info.getFree_time() != null && !info.getFree_time().isEmpty();
		activity.lateTimeView.setVisibility(hasRecent ? View.VISIBLE : View.GONE);
		if (hasRecent) {
			for (DateTime.FreeTime ft : info.getFree_time()) {
				activity.addRecentItem(ft.getId(), ft.getStarttime(), ft.getEndtime());
			}
		}
	}
}
