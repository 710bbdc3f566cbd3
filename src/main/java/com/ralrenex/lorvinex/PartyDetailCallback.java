/*
 * Fills the enlist screen with the party details fetched by id, replacing the screen's party
 * before showing it. Errors and disconnects only show a toast.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.entity.OtherPartyInfo;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 聚会报名页：按 id 查到聚会详情后展示
 */
class PartyDetailCallback implements ResponseCallback2 {

	private final GatheringEnlistActivity activity;

	PartyDetailCallback(GatheringEnlistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucces(Object obj) {
		OtherPartyInfo info = (OtherPartyInfo) obj;
		if (info.getS() == 1) {
			// Replaced before showPartyDetails, which reads the party from the activity.
			activity.party = info.getD();
			activity.showPartyDetails();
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
