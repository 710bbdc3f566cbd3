/*
 * Opens the join-group page for the party's group, so the user can become a member before
 * enrolling.
 */
package com.ralrenex.lorvinex;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralrenex.lorvinex.group.JoinGroupActivity;

/**
 * “只有群成员才可以报名”提示的确定：打开加入聚会所在群的申请页
 */
class DialogConfirmListener implements DialogInterface.OnClickListener {

	private final GatheringEnlistActivity activity;
	private final int gid;

	DialogConfirmListener(GatheringEnlistActivity activity, int gid) {
		this.activity = activity;
		this.gid = gid;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, JoinGroupActivity.class);
		// gid is widened to long before being put as the GROUP_ID extra.
		intent.putExtra("GROUP_ID", (long) gid);
		activity.startActivity(intent);
	}
}
