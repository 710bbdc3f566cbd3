// Stand-in for the Alibaba OpenIM conversation. The working one is lib.presenter.conversation.
// Conversation; the app's own fixed conversations extend this class and answer for themselves.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public abstract class YWConversation {
	public abstract String getConversationId();

	public abstract YWConversationType getConversationType();

	public abstract YWConversationBody getConversationBody();

	public abstract YWMessageSender getMessageSender();

	public abstract YWMessageLoader getMessageLoader();

	public abstract int getUnreadCount();

	public abstract long getLatestTime();

	public abstract long getLatestTimeInMillisecond();

	public abstract String getLatestContent();

	public abstract YWMessage getLastestMessage();

	public abstract boolean isTop();

	public abstract void addUnreadChangeListener(IYWConversationUnreadChangeListener listener);

	public abstract void removeUnreadChangeListener(IYWConversationUnreadChangeListener listener);

	public abstract boolean hasUnreadAtMsg();

	public abstract YWMessage getLatestUnreadAtMsg();

	public abstract List<YWMessage> getUnreadAtMsgInConversation(String userId);

	public abstract void sendAtMsgReadAckBatch(List<YWMessage> msgs, IWxCallback callback);

	// Members below are only overridden by the app's fixed conversations; nothing calls them.
	public void getAtMsgReadUnreadTribeMemberList(YWMessage msg, IWxCallback callback) {
	}

	public void setMsgReadedStatusToServer(YWMessage msg, IWxCallback callback) {
	}

	public void setMsgReadedStatusToServer(List<YWMessage> msgs, IWxCallback callback) {
	}

	public void getMsgReadedStatusFromServer(YWMessage msg, IWxCallback callback) {
	}

	public void getMsgReadedStatusFromServer(List<YWMessage> msgs, IWxCallback callback) {
	}

	public void sendAtMsgReadAck(YWMessage msg, IWxCallback callback) {
	}

	public List<YWMessage> getAtMsgInConversation(String id, int count) {
		return null;
	}

	public void updateAtMsgInConversationRead(String id) {
	}

	public void updateAtMsgRead(YWMessage msg, String id) {
	}

	public void updateAtMsgsRead(List<YWMessage> msgs, String id) {
	}

	public void getAtMsgReadUnReadCount(List<YWMessage> msgs, IWxCallback callback) {
	}

	public void getAtMsgReadUnReadCount(YWMessage msg, IWxCallback callback) {
	}

	public void getAtMsgReadUnreadList(YWMessage msg, IWxCallback callback) {
	}

	public String getLatestMessageAuthorId() {
		return null;
	}

	public String getLatestMessageAuthorAppKey() {
		return null;
	}

	public YWConversationDraft createDraft() {
		return null;
	}

	public YWConversationDraft createDraft(String content, long time) {
		return null;
	}

	public YWConversationDraft getConversationDraft() {
		return null;
	}

	public void setConversationDraft(YWConversationDraft draft) {
	}

	public void saveDraft() {
	}

	public String getLatestEServiceContactId() {
		return null;
	}

	public void updateCustomMessageExtraData(YWConversation conversation, YWMessage msg) {
	}

	public void updateMessageReadStatus(YWConversation conversation, long msgId) {
	}
}
