/*
 * Holds the group page so it can be registered with ChatCenter as a NewGroupListener.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.service.ChatCenter;

/**
 * 群组页在聊天中心登记的新建群监听，页面关闭时注销
 */
class NearGroupCreateListener implements ChatCenter.NewGroupListener {

	/**
	 * The group page this listener was created for.
	 */
	final NearGroupActivity activity;

	NearGroupCreateListener(NearGroupActivity activity) {
		this.activity = activity;
	}
}
