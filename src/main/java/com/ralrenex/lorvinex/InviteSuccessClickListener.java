/*
 * Opens InviterListActivity on a click, passing no extras, so that screen loads its list on its
 * own.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;

/**
 * 邀请好友页：点成功邀请的人数，打开已邀请的好友列表
 */
class InviteSuccessClickListener implements View.OnClickListener {

	private final InvitationActivity activity;

	InviteSuccessClickListener(InvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, InviterListActivity.class));
	}
}
