package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;

/**
 * 聚会报名页：点发起人打开其资料页
 */
class UserLayoutClickListener implements View.OnClickListener {

	private final GatheringEnlistActivity activity;

	UserLayoutClickListener(GatheringEnlistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, OthersDataActivity.class);
		intent.putExtra(OthersDataActivity.UID, activity.party.getUid());
		activity.startActivity(intent);
	}
}
