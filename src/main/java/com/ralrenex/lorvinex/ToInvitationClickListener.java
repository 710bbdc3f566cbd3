/*
 * Shares an invite link from the invite page through a freshly built ShareMenu.
 */
package com.ralrenex.lorvinex;

import android.view.View;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.lorvinex.invite.InviteField;
import com.ralrenex.lorvinex.invite.ShareMenu;

/**
 * 邀请好友页：去邀请，打开分享菜单分享邀请链接
 */
class ToInvitationClickListener implements View.OnClickListener {

	private final InvitationActivity activity;

	ToInvitationClickListener(InvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ShareMenu menu = new ShareMenu(activity);
		menu.setTitle(InvitationActivity.inviteTitle);
		menu.setContent(InviteField.CONTENT);
		menu.setAvatar(InviteField.AVATAR);
		// The user's invite code is appended directly to the base URL.
		menu.setUrl(InviteField.URL + LorvinexConfig.getInvatalCode());
		// create is called before show, and each tap builds a new menu.
		menu.create();
		menu.show();
	}
}
