/*
 * Hands a tap on the organiser row to the activity's goOtherData, passing the uid of the
 * activity's party.
 */
package com.ralrenex.lorvinex;

import android.view.View;

/**
 * 聚会报名页的发起人：打开发起人的资料
 */
class UserLayoutClickListener implements View.OnClickListener {

	private final GatheringEnlistActivity activity;

	UserLayoutClickListener(GatheringEnlistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// party is read at tap time, not at construction, so it must be set before the first
		// click.
		activity.goOtherData(activity.party.getUid());
	}
}
