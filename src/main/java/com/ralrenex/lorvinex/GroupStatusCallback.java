/*
 * Loads a group's details for the review-status screen. On s equal to 1 it stores the data in
 * groupInfo before calling showGroupInfo, so the field is set when that method runs; other codes,
 * errors and a lost connection only show a toast.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.entity.OtherGroupInfo;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 群组审核状态：拿到群资料后展示
 */
class GroupStatusCallback implements ResponseCallback2 {

	private final GroupStatusActivity activity;

	GroupStatusCallback(GroupStatusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucces(Object obj) {
		OtherGroupInfo info = (OtherGroupInfo) obj;
		if (info.getS() == 1) {
			activity.groupInfo = info.getD();
			activity.showGroupInfo();
		} else {
			activity.showToast(info.getErr_str());
		}
	}

	@Override
	public void onError(String error) {
		activity.showToast(error);
	}

	@Override
	public void onNetDisconnect() {
		activity.showToast("当前网络无连接");
	}
}
