/*
 * Holds the group page so it can be registered with ChatCenter as a RoomKickListener.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.service.ChatCenter;

/**
 * 群组页在聊天中心登记的被移出群监听，页面关闭时注销
 */
class NearGroupKickListener implements ChatCenter.RoomKickListener {

	/**
	 * The group page this listener was created for.
	 */
	final NearGroupActivity activity;

	NearGroupKickListener(NearGroupActivity activity) {
		this.activity = activity;
	}
}
