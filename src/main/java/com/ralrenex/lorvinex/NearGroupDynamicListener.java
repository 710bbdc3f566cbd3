/*
 * Holds the group page so it can be registered with ChatCenter as a GroupDynamicListener.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.service.ChatCenter;

/**
 * 群组页在聊天中心登记的群动态监听，页面关闭时注销
 */
class NearGroupDynamicListener implements ChatCenter.GroupDynamicListener {

	/**
	 * The group page this listener was created for.
	 */
	final NearGroupActivity activity;

	NearGroupDynamicListener(NearGroupActivity activity) {
		this.activity = activity;
	}
}
