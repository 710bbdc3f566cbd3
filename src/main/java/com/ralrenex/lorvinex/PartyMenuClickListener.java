/*
 * Opens the party creation page for this group when the top-right menu is tapped. It passes the
 * group id along so the new party belongs to this group.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;

/**
 * 群活动管理页右上角：在这个群发起聚会，发起成功后列表收到新聚会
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
		// RESULT_CODE_PARTY is used as the request code here, so the creation page's result
		// reaches this activity's onActivityResult under that value.
		activity.startActivityForResult(intent, GatheringCrateActivity.RESULT_CODE_PARTY);
	}
}
