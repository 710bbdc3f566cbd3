package com.ralrenex.lorvinex;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralrenex.lorvinex.group.JoinGroupActivity;

/**
 * “只有群成员才可以报名”：确定后去申请加入聚会所在的群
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
		dialog.dismiss();
		if (gid != 0) {
			Intent intent = new Intent(activity, JoinGroupActivity.class);
			intent.putExtra("GROUP_ID", (long) gid);
			activity.startActivity(intent);
		}
	}
}
