package com.ralrenex.lorvinex;

import com.ralrenex.entity.GroupInfo;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 群组审核状态的回调：拿到群信息后显示
 */
class GroupStatusCallback implements ResponseCallback2 {

	private final GroupStatusActivity activity;

	GroupStatusCallback(GroupStatusActivity activity) {
		this.activity = activity;
	}

	public void onNetDisconnect() {
		activity.showMsg("当前网络无连接");
	}

	@Override
	public void onError(String errorMsg) {
		activity.showMsg(errorMsg);
	}

	@Override
	public void onSucces(Object response) {
		activity.groupInfo = (GroupInfo) response;
		activity.showGroupInfo();
	}
}
