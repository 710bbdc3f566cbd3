/*
 * Holds the group page so it can be registered with ChatCenter as a RoomInviteListener.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.service.ChatCenter;

/**
 * 群组页在聊天中心登记的邀请入群监听，页面关闭时注销
 */
class NearGroupInviteListener implements ChatCenter.RoomInviteListener {

	/**
	 * The group page this listener was created for.
	 */
	final NearGroupActivity activity;

	NearGroupInviteListener(NearGroupActivity activity) {
		this.activity = activity;
	}
}
