/*
 * Holds the group page so it can be registered with ChatCenter as a RoomExitListener.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.service.ChatCenter;

/**
 * 群组页在聊天中心登记的退群监听，页面关闭时注销
 */
class NearGroupQuitListener implements ChatCenter.RoomExitListener {

	/**
	 * The group page this listener was created for.
	 */
	final NearGroupActivity activity;

	NearGroupQuitListener(NearGroupActivity activity) {
		this.activity = activity;
	}
}
