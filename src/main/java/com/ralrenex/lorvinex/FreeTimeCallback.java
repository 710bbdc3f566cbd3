package com.ralrenex.lorvinex;

import android.view.View;

import com.ralrenex.entity.DateTime;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 对方的空闲时间：常用时间按位显示，具体时间逐条显示
 */
class FreeTimeCallback implements ResponseCallback2 {

	private final DateTimeActivity activity;

	FreeTimeCallback(DateTimeActivity activity) {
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
		activity.sex = info.getSex();
		activity.updateTitle();
		int normal = info.getNormal_free_time();
		activity.addTimeSlots(normal);
		if (info.getFree_time() != null && !info.getFree_time().isEmpty()) {
			activity.lateView.setVisibility(View.VISIBLE);
			for (DateTime.FreeTime ft : info.getFree_time()) {
				activity.addFreeTimeItem(normal, ft.getStarttime(), ft.getEndtime());
			}
		}
	}
}
