/*
 * Shows how many people were invited, from the invite-record reply; errors and disconnects change
 * nothing.
 */
package com.ralrenex.lorvinex;

import com.lorvinex.callback.ResponseCallback2;
import com.ralrenex.entity.InvitedNum;

/**
 * 邀请好友页：显示已成功邀请的人数
 */
class InviteRecordCallback implements ResponseCallback2 {

	private final InvitationActivity activity;

	InviteRecordCallback(InvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucces(Object obj) {
		InvitedNum record = (InvitedNum) obj;
		if (record.getS() == 1 && record.getD() != null) {
			// The count is also kept on the activity so other code on the page can read it, not
			// just the label.
			activity.invitedCount = record.getD().getData();
			// For example, data 3 gives the label 成功邀请3人.
			activity.inviteSuccessText.setText("成功邀请" + activity.invitedCount + "人");
		}
	}

	@Override
	public void onError(String error) {
	}

	@Override
	public void onNetDisconnect() {
	}
}
