/*
 * Sends the phone number entered to join a party and handles the reply. The join button is
 * disabled while the request is in flight and enabled again on every outcome. On success the party
 * is marked joined and returned to the caller; status STATUS_NOT_MEMBER opens the dialog about
 * joining the group first.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;

import com.ralrenex.entity.BaseEntity;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 报名聚会：带着填的手机号报名，成功后把已报名的聚会交回上一页；不是群成员时提示先入群
 */
class JoinPartyClickListener implements View.OnClickListener, ResponseCallback2 {

	/** 服务器答“只有群成员才可以报名” */
	static final int STATUS_NOT_MEMBER = -3;

	private final GatheringEnlistActivity activity;

	JoinPartyClickListener(GatheringEnlistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Disabled so repeated taps cannot send a second join while one is pending.
		activity.joinButton.setEnabled(false);
		// The phone number is trimmed; an empty number is still sent and left to the server to
		// judge.
		ApiClient.getInstance().joinParty(activity.party.getPid(), activity.phoneEdit.getText().toString().trim(), this);
	}

	@Override
	public void onSucces(Object obj) {
		// Re-enabled before reading the status, so the button works again whatever the result.
		activity.joinButton.setEnabled(true);
		BaseEntity result = (BaseEntity) obj;
		if (result.getS() == 1) {
			activity.showToast("报名成功");
			// Updated locally so the caller sees the joined state without fetching the party
			// again.
			activity.party.setIs_join(1);
			Intent data = new Intent();
			data.putExtra(GatheringEnlistActivity.EXTRA_PARTY_INFO, activity.party);
			// The caller tells this result apart by REQUEST_CODE_ENLIST used as the result code,
			// with the party under EXTRA_PARTY_INFO.
			activity.setResult(GatheringEnlistActivity.REQUEST_CODE_ENLIST, data);
			activity.finish();
		} else if (result.getS() == STATUS_NOT_MEMBER) {
			// The group id of the party is passed so the dialog can lead to that group.
			activity.showMemberOnlyDialog(activity.party.getGid());
		} else {
			activity.showToast(result.getErr_str());
		}
	}

	@Override
	public void onError(String error) {
		activity.joinButton.setEnabled(true);
		activity.showToast(error);
	}

	@Override
	public void onNetDisconnect() {
		activity.joinButton.setEnabled(true);
		activity.showToast("当前网络无连接");
	}
}
