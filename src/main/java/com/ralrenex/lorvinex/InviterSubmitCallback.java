/*
 * Handles the reply to submitting an inviter id: a progress dialog covers the request, and on
 * success the inviter info is fetched again so the avatar appears.
 */
package com.ralrenex.lorvinex;

import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * 邀请好友页：提交邀请人ID，成功后重新读取邀请人
 */
class InviterSubmitCallback extends ResponseCallback {

	private final InvitationActivity activity;

	InviterSubmitCallback(InvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.progressDialog.show();
	}

	@Override
	public void onResponse(JSONObject msg) {
		// optInt returns 0 when "s" is missing, so a reply without it counts as a failure.
		if (msg.optInt("s") == 1) {
			activity.showMsg("提交成功");
			// The follow-up request uses InviteInfoCallback, which updates the inviter image on
			// the same page.
			ApiClient.getInstance().getInviteInfo(new InviteInfoCallback(activity));
		} else {
			activity.showMsg(msg.optString("err_str"));
		}
	}

	@Override
	public void onFinish() {
		activity.progressDialog.dismiss();
	}
}
