/*
 * Handles the inviter lookup for the invitation page by loading the inviter's avatar into the
 * page's image view. Failures and disconnects are ignored, so the image simply stays as it was.
 */
package com.ralrenex.lorvinex;

import com.lorvinex.callback.ResponseCallback2;
import com.ralrenex.entity.Inviter;

/**
 * 邀请好友页：显示我的邀请人的头像
 */
class InviteInfoCallback implements ResponseCallback2 {

	private final InvitationActivity activity;

	InviteInfoCallback(InvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucces(Object obj) {
		Inviter inviter = (Inviter) obj;
		// Only a status of 1 with non-null data changes the image; any other reply leaves the page
		// untouched.
		if (inviter.getS() == 1 && inviter.getD() != null) {
			activity.imageLoader.displayImage(inviter.getD().getAvatar(), activity.inviterImage,
					activity.displayOptions);
		}
	}

	@Override
	public void onError(String error) {
	}

	@Override
	public void onNetDisconnect() {
	}
}
