/*
 * A custom conversation entry for a single system channel, reported to the IM SDK as type Custom
 * with the fixed id "system_id". It keeps only two pieces of its own state: the last extra
 * message, supplied from outside through setLastExtraMessage, and an unread count read from a
 * field. The other overrides either do nothing or return null, 0 or false. It sends no messages,
 * keeps no drafts and stores no listeners, so callers must handle those empty results.
 */
package com.ralrenex.entity.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWConversationDraft;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageLoader;
import com.alibaba.mobileim.conversation.YWMessageSender;

import java.util.List;

public class SystemConversation extends YWConversation implements ICustomConversation{

	/**
	 * Replaced on each setLastExtraMessage call. It may be null until one is made.
	 */
	private ICustomExtraMessage mLastMessage;
	private int mUnreadCount;
	private int type = 1;
	
	@Override
	public ICustomExtraMessage getLastExtraMessage() {
		return mLastMessage;
	}

	@Override
	public void setLastExtraMessage(ICustomExtraMessage msg) {
		mLastMessage = msg;
	}
	
	@Override
	public String getConversationId() {
		// Every instance returns the same id, so anything keyed by conversation id treats all
		// instances as one entry.
		return "system_id";
	}

	/**
	 * The read-status and at-message methods return without calling their callback, so code
	 * waiting for a result through it gets none.
	 */
	@Override
	public void getAtMsgReadUnreadTribeMemberList(YWMessage msg,
			IWxCallback callback) {
	}

	@Override
	public void setMsgReadedStatusToServer(YWMessage msg, IWxCallback callback) {
	}

	@Override
	public void setMsgReadedStatusToServer(List<YWMessage> msgs,
			IWxCallback callback) {
	}

	@Override
	public void getMsgReadedStatusFromServer(YWMessage msg, IWxCallback callback) {
	}

	@Override
	public void getMsgReadedStatusFromServer(List<YWMessage> msgs, IWxCallback callback) {
	}

	/**
	 * The latest time and content do not come from mLastMessage. Time is always 0 and content is
	 * always null, even after setLastExtraMessage.
	 */
	@Override
	public long getLatestTime() {
		return 0;
	}

	@Override
	public String getLatestContent() {
		return null;
	}

	@Override
	public YWMessage getLastestMessage() {
		return null;
	}

	@Override
	public boolean isTop() {
		return false;
	}

	@Override
	public YWConversationType getConversationType() {
		return YWConversationType.Custom;
	}

	/**
	 * The sender, loader and body are null. Callers must check before sending, loading history or
	 * reading the body through this conversation.
	 */
	@Override
	public YWMessageSender getMessageSender() {
		return null;
	}

	@Override
	public YWMessageLoader getMessageLoader() {
		return null;
	}

	@Override
	public YWConversationBody getConversationBody() {
		return null;
	}

	/**
	 * The listener is neither stored nor notified, so unread changes here are never pushed to it.
	 */
	@Override
	public void addUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
	}

	@Override
	public int getUnreadCount() {
		// Read straight from the field rather than computed from any messages.
		return mUnreadCount;
	}

	@Override
	public void removeUnreadChangeListener(
			IYWConversationUnreadChangeListener listener) {
	}

	@Override
	public boolean hasUnreadAtMsg() {
		return false;
	}

	@Override
	public YWMessage getLatestUnreadAtMsg() {
		return null;
	}

	@Override
	public void sendAtMsgReadAck(YWMessage msg, IWxCallback callback) {
	}

	@Override
	public void sendAtMsgReadAckBatch(List<YWMessage> msgs, IWxCallback callback) {
	}

	/**
	 * Returns null rather than an empty list, so callers iterating the result must check for null
	 * first.
	 */
	@Override
	public List<YWMessage> getAtMsgInConversation(String id, int count) {
		return null;
	}

	@Override
	public List<YWMessage> getUnreadAtMsgInConversation(String id) {
		return null;
	}

	@Override
	public void updateAtMsgInConversationRead(String id) {
	}

	@Override
	public void updateAtMsgRead(YWMessage msg, String id) {
	}

	@Override
	public void updateAtMsgsRead(List<YWMessage> msgs, String id) {
	}

	@Override
	public void getAtMsgReadUnReadCount(List<YWMessage> msgs, IWxCallback callback) {
	}

	@Override
	public void getAtMsgReadUnReadCount(YWMessage msg, IWxCallback callback) {
	}

	@Override
	public void getAtMsgReadUnreadList(YWMessage msg, IWxCallback callback) {
	}

	@Override
	public long getLatestTimeInMillisecond() {
		return 0;
	}

	@Override
	public String getLatestMessageAuthorId() {
		return null;
	}

	@Override
	public String getLatestMessageAuthorAppKey() {
		return null;
	}

	/**
	 * Both overloads return null, and setConversationDraft and saveDraft discard their input, so a
	 * draft never round-trips.
	 */
	@Override
	public YWConversationDraft createDraft() {
		return null;
	}

	@Override
	public YWConversationDraft createDraft(String content, long time) {
		return null;
	}

	@Override
	public YWConversationDraft getConversationDraft() {
		return null;
	}

	@Override
	public void setConversationDraft(YWConversationDraft draft) {
	}

	@Override
	public void saveDraft() {
	}

	@Override
	public String getLatestEServiceContactId() {
		return null;
	}

	/**
	 * Both SDK update hooks do nothing, so extra data and read status are not stored for this
	 * conversation.
	 */
	@Override
	public void updateCustomMessageExtraData(YWConversation conversation,
			YWMessage msg) {
	}

	@Override
	public void updateMessageReadStatus(YWConversation conversation,
			long msg_id) {
	}

	@Override
	public int getType() {
		// Returns this class's own code, 1, which is separate from the SDK conversation type
		// reported by getConversationType.
		return type;
	}

}
