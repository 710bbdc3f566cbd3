/*
 * Immutable event pairing a YWTribe with a YWMessage; the constructor takes the tribe first, the
 * reverse of the field order.
 */
package com.ralrenex.entity.event;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

public class GroupPushEventMessage {
	public final YWMessage message;
	public final YWTribe tribe;

	public GroupPushEventMessage(YWTribe tribe, YWMessage message) {
		super();
		this.message = message;
		this.tribe = tribe;
	}

}
