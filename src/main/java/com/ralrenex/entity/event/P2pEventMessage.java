/*
 * Immutable event bundling an action string, a user id string and a YWMessage; the constructor
 * takes the user id before the message.
 */
package com.ralrenex.entity.event;

import com.alibaba.mobileim.conversation.YWMessage;

public class P2pEventMessage {
	public final String action;
	public final YWMessage message;
	public final String userId;

	public P2pEventMessage(String action, String userId, YWMessage message) {
		super();
		this.action = action;
		this.message = message;
		this.userId = userId;
	}

}
