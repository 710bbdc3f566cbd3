/*
 * Opens the profile of the invited friend that was tapped, passing the friend's id as "userId" to
 * OtherDataActivity.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralrenex.entity.UserInfo;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

/**
 * 已邀请的好友列表：点一行打开此人的资料
 */
class InviterItemClickListener implements AdapterView.OnItemClickListener {

	private final InviterListActivity activity;

	InviterItemClickListener(InviterListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition 已扣除列表头
		UserInfo userInfo = (UserInfo) parent.getItemAtPosition(position);
		// A position that maps to no UserInfo gives null and opens nothing.
		if (userInfo != null) {
			Intent intent = new Intent(activity, OtherDataActivity.class);
			intent.putExtra("userId", userInfo.getId());
			activity.startActivity(intent);
		}
	}
}
