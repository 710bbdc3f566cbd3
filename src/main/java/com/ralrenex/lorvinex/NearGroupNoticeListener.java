/*
 * Holds the group page so it can be registered with ChatCenter as a NoticeListener.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.service.ChatCenter;

/**
 * 群组页在聊天中心登记的群通知监听，页面关闭时注销
 */
class NearGroupNoticeListener implements ChatCenter.NoticeListener {

	/**
	 * The group page this listener was created for.
	 */
	final NearGroupActivity activity;

	NearGroupNoticeListener(NearGroupActivity activity) {
		this.activity = activity;
	}
}
