package com.ralrenex.lorvinex;

import com.ralrenex.entity.OtherPartyInfo;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 聚会报名页：没带聚会信息进来时按 id 查到聚会再显示
 */
class PartyDetailCallback implements ResponseCallback2 {

	private final GatheringEnlistActivity activity;

	PartyDetailCallback(GatheringEnlistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucces(Object obj) {
		OtherPartyInfo info = (OtherPartyInfo) obj;
		if (info.getS() == 1 && info.getD() != null) {
			activity.party = info.getD();
			activity.showPartyDetails();
		} else {
			activity.showMsg(info.getErr_str());
		}
	}

	@Override
	public void onError(String error) {
		activity.showMsg(error);
	}

	@Override
	public void onNetDisconnect() {
		activity.showMsg("当前网络无连接");
	}
}
