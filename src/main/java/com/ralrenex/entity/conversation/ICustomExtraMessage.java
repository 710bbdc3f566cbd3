/*
 * Supplies the single line a custom conversation shows for its last message.
 */
package com.ralrenex.entity.conversation;

public interface ICustomExtraMessage {
	public String getConversationMsg();
}
