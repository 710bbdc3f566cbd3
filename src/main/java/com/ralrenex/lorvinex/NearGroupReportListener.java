/*
 * Holds the group page so it can be registered with ChatCenter as a RoomReportListener.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.service.ChatCenter;

/**
 * 群组页在聊天中心登记的群被举报监听，页面关闭时注销
 */
class NearGroupReportListener implements ChatCenter.RoomReportListener {

	/**
	 * The group page this listener was created for.
	 */
	final NearGroupActivity activity;

	NearGroupReportListener(NearGroupActivity activity) {
		this.activity = activity;
	}
}
