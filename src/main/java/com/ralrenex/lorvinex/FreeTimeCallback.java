/*
 * Fills the date-time page from the server reply. The progress dialog is dismissed first on every
 * path. The title is updated for the other user's sex, recent free times are listed, and the
 * regular slots are handed over.
 */
package com.ralrenex.lorvinex;

import android.view.View;

import com.ralrenex.entity.DateTime;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 对方的约会时间返回：按性别改标题，列出最近的空闲时间和常用空闲时间
 */
class FreeTimeCallback implements ResponseCallback2 {

	private final DateTimeActivity activity;

	FreeTimeCallback(DateTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucces(Object obj) {
		activity.progressDialog.dismiss();
		DateTime dateTime = (DateTime) obj;
		// A failed status or any missing nested level stops here after showing the error text.
		if (dateTime.getS() != 1 || dateTime.getD() == null || dateTime.getD().getData() == null) {
			activity.showMsg(dateTime.getErr_str());
			return;
		}
		DateTime.DateTimeInfo info = dateTime.getD().getData();
		// sex is set before updateTitle is called, so the title uses the new value.
		activity.sex = info.getSex();
		activity.updateTitle();
		// The recent section is shown only when there is at least one entry; each entry is added
		// with its id, start and end.
		if (info.getFree_time() != null && info.getFree_time().size() > 0) {
			activity.lateView.setVisibility(View.VISIBLE);
			for (DateTime.FreeTime t : info.getFree_time()) {
				activity.addFreeTimeItem(t.getId(), t.getStarttime(), t.getEndtime());
			}
		}
		// The regular slots are passed even when null or empty; addTimeSlots decides what to do
		// with them.
		activity.addTimeSlots(info.getNormal_free_time());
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
