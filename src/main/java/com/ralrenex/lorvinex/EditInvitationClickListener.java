/*
 * Opens the shared change-data page, set up to enter an inviter's ID with numeric input and no
 * signature line. 61702 is used as both its result code and this request code, so
 * InvitationActivity can match the answer.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.text.InputType;
import android.view.View;

import com.ralrenex.lorvinex.userData.UserChangeDataActivity;

/**
 * 邀请好友页：填写邀请人ID，结果以 61702 回到 InvitationActivity
 */
class EditInvitationClickListener implements View.OnClickListener {

	private final InvitationActivity activity;

	EditInvitationClickListener(InvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UserChangeDataActivity.ChangeDataInfo info = new UserChangeDataActivity.ChangeDataInfo();
		info.setTitle("填写邀请人");
		info.setEditTitle("邀请人ID");
		info.setInputType(InputType.TYPE_CLASS_NUMBER);
		info.setResultCode(61702);
		info.setSignLine(false);
		Intent intent = new Intent(activity, UserChangeDataActivity.class);
		intent.putExtra("changeInfo", info);
		activity.startActivityForResult(intent, 61702);
	}
}
