package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;

/**
 * 群活动管理的菜单按钮：为本群发起聚会，发布成功后以2389带回聚会刷新列表
 */
class PartyMenuClickListener implements View.OnClickListener {

	private final GroupPartyManageActivity activity;

	PartyMenuClickListener(GroupPartyManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, GatheringCrateActivity.class);
		intent.putExtra(GatheringCrateActivity.extraPartyId, activity.groupId);
		activity.startActivityForResult(intent, GatheringCrateActivity.RESULT_CODE_PARTY);
	}
}
