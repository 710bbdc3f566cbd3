/*
 * Starts P2pChatActivity for the user whose profile is shown, passing that user's id as "USER_ID".
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;

import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;

/**
 * 资料页的通知栏：打开与该用户的聊天
 */
class NoticeClickListener implements View.OnClickListener {

	private final OthersDataActivity activity;

	NoticeClickListener(OthersDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, P2pChatActivity.class);
		// userInfo must already be loaded on the activity when the bar is tapped.
		intent.putExtra("USER_ID", activity.userInfo.getId());
		activity.startActivity(intent);
	}
}
