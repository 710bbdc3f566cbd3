/*
 * Immutable event pairing an IYWContact with a YWMessage, both assigned once in the constructor,
 * contact first.
 */
package com.ralrenex.entity.event;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;

public class P2pPushEventMessage {
	public final YWMessage message;
	public final IYWContact contact;

	public P2pPushEventMessage(IYWContact contact, YWMessage message) {
		super();
		this.contact = contact;
		this.message = message;
	}

}
