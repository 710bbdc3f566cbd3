/*
 * Holds the group page so it can be registered with ChatCenter as a ChatEventListener.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.service.ChatCenter;

/**
 * 群组页在聊天中心登记的聊天事件监听，页面关闭时注销
 */
class NearGroupChatListener implements ChatCenter.ChatEventListener {

	/**
	 * The group page this listener was created for.
	 */
	final NearGroupActivity activity;

	NearGroupChatListener(NearGroupActivity activity) {
		this.activity = activity;
	}
}
