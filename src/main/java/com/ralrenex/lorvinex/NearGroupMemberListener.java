/*
 * Holds the group page so it can be registered with ChatCenter as a GroupMemberListener.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.service.ChatCenter;

/**
 * 群组页在聊天中心登记的群成员变化监听，页面关闭时注销
 */
class NearGroupMemberListener implements ChatCenter.GroupMemberListener {

	/**
	 * The group page this listener was created for.
	 */
	final NearGroupActivity activity;

	NearGroupMemberListener(NearGroupActivity activity) {
		this.activity = activity;
	}
}
