/*
 * Opens UserGroupListActivity for the profile being viewed and hands it the activity's userInfo as
 * an extra.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;

import com.ralrenex.lorvinex.group.UserGroupListActivity;

/**
 * 资料页的群组栏：打开该用户的群组列表
 */
class GroupClickListener implements View.OnClickListener {

	private final OthersDataActivity activity;

	GroupClickListener(OthersDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, UserGroupListActivity.class);
		// The key includes a trailing space, so the receiving screen has to read it with exactly
		// this string.
		intent.putExtra("USER_INFO ", activity.userInfo);
		activity.startActivity(intent);
	}
}
