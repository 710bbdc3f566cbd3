/*
 * Immutable event bundling an action string, a long group id and a YWMessage, each assigned once
 * in the constructor.
 */
package com.ralrenex.entity.event;

import com.alibaba.mobileim.conversation.YWMessage;

public class GroupEventMessage {
	public final String action;
	public final long groupId;
	public final YWMessage message;

	public GroupEventMessage(String action, long groupId, YWMessage message) {
		super();
		this.action = action;
		this.groupId = groupId;
		this.message = message;
	}

}
