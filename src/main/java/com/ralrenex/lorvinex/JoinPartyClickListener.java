package com.ralrenex.lorvinex;

import android.view.View;

import com.ralrenex.entity.BaseEntity;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 聚会报名：带上联系电话报名。成功后以293返回（群活动页据此重新加载）；
 * 服务器答 -5 表示不是群成员，提示先加群。
 */
class JoinPartyClickListener implements View.OnClickListener {

	/** 不是该群成员 */
	static final int S_NOT_MEMBER = -5;

	private final GatheringEnlistActivity activity;

	JoinPartyClickListener(GatheringEnlistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final int pid = activity.party.getPid();
		String phone = activity.phoneEdit.getText().toString().trim();
		activity.joinButton.setEnabled(false);
		ApiClient.getInstance().joinParty(pid, phone, new ResponseCallback2() {

			@Override
			public void onSucces(Object obj) {
				activity.joinButton.setEnabled(true);
				BaseEntity result = (BaseEntity) obj;
				int s = result.getS();
				if (s == 1) {
					activity.showMsg("报名成功");
					activity.setResult(GatheringEnlistActivity.REQUEST_CODE_ENLIST);
					activity.finish();
				} else if (s == S_NOT_MEMBER) {
					activity.showMemberOnlyDialog(activity.party.getGid());
				} else {
					activity.showMsg(result.getErr_str());
				}
			}

			@Override
			public void onError(String error) {
				activity.joinButton.setEnabled(true);
				activity.showMsg(error);
			}

			@Override
			public void onNetDisconnect() {
				activity.joinButton.setEnabled(true);
				activity.showMsg("当前网络无连接");
			}
		});
	}
}
