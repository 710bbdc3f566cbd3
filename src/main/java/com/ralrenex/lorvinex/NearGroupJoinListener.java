/*
 * Holds the group page so it can be registered with ChatCenter as a GroupJoinListener.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.service.ChatCenter;

/**
 * 群组页在聊天中心登记的入群监听，页面关闭时注销
 */
class NearGroupJoinListener implements ChatCenter.GroupJoinListener {

	/**
	 * The group page this listener was created for.
	 */
	final NearGroupActivity activity;

	NearGroupJoinListener(NearGroupActivity activity) {
		this.activity = activity;
	}
}
