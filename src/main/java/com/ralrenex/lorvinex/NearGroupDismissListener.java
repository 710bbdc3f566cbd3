/*
 * Holds the group page so it can be registered with ChatCenter as a RoomDismissListener.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.service.ChatCenter;

/**
 * 群组页在聊天中心登记的群解散监听，页面关闭时注销
 */
class NearGroupDismissListener implements ChatCenter.RoomDismissListener {

	/**
	 * The group page this listener was created for.
	 */
	final NearGroupActivity activity;

	NearGroupDismissListener(NearGroupActivity activity) {
		this.activity = activity;
	}
}
