/*
 * Immutable event with one boolean, needRefresh, taken from the constructor's isNeed argument.
 */
package com.ralrenex.entity.event;

public class PublishConversationEventMessage {
	public final boolean needRefresh;

	public PublishConversationEventMessage(boolean isNeed) {
		super();
		this.needRefresh = isNeed;
	}

}
