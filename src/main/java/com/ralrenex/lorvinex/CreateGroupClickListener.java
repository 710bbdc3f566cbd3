/*
 * Opens the group creation status page, but only when UserHelper.isLogin reports a logged-in user;
 * otherwise this listener opens nothing.
 */
package com.ralrenex.lorvinex;

import android.view.View;

import com.ralrenex.lorvinex.group.CreateGroupStatusActivity;
import com.ralrenex.until.UserHelper;

/**
 * 群组页的“创建群”：打开建群页
 */
class CreateGroupClickListener implements View.OnClickListener {

	private final NearGroupActivity activity;

	CreateGroupClickListener(NearGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (UserHelper.isLogin(activity)) {
			activity.goTargetActivity(CreateGroupStatusActivity.class);
		}
	}
}
