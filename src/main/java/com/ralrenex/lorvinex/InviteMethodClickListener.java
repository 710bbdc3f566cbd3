/*
 * Lets the invite-method row act exactly like the "go invite" button by forwarding its click to a
 * new ToInvitationClickListener.
 */
package com.ralrenex.lorvinex;

import android.view.View;

/**
 * 邀请好友页：邀请方式一栏，同“去邀请”打开分享菜单
 */
class InviteMethodClickListener implements View.OnClickListener {

	private final InvitationActivity activity;

	InviteMethodClickListener(InvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A fresh delegate is built for each click, so both entry points always share one
		// behaviour.
		new ToInvitationClickListener(activity).onClick(v);
	}
}
