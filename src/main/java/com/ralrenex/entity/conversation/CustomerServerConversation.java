/*
 * A fixed conversation entry with the constant id "customer_server_id" that fills the SDK's
 * YWConversation contract without real messaging. Its only state is the type code 5, an unread
 * count and the last extra message handed in through setLastExtraMessage. Every other override
 * returns null, 0 or false, or has an empty body, so the entry offers no messages, drafts, sender
 * or read-status work.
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

public class CustomerServerConversation extends YWConversation implements ICustomConversation {
	private int mUnreadCount;
	/**
	 * Held by reference, not copied; null until setLastExtraMessage is called.
	 */
	private ICustomExtraMessage mLastMessage;
	/**
	 * Code returned by getType; differs from the 2 used by FriendVerifyConversation.
	 */
	private int type = 5;
	
	@Override
	public int getType() {
		return type;
	}
	
	@Override
	public void setLastExtraMessage(ICustomExtraMessage message) {
		mLastMessage = message;
	}

	@Override
	public ICustomExtraMessage getLastExtraMessage() {
		return mLastMessage;
	}

	@Override
	public void getAtMsgReadUnreadTribeMemberList(YWMessage message,
			IWxCallback callback) {

	}

	/**
	 * The same string for every instance, whatever its state.
	 */
	@Override
	public String getConversationId() {
		return "customer_server_id";
	}

	/**
	 * Both time getters return 0; no timestamp is kept.
	 */
	@Override
	public long getLatestTime() {
		return 0;
	}

	@Override
	public long getLatestTimeInMillisecond() {
		return 0;
	}

	/**
	 * Null content and null latest message; the only message held is the extra one from
	 * getLastExtraMessage.
	 */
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

	/**
	 * Reports the SDK's Custom kind rather than a peer or group type.
	 */
	@Override
	public YWConversationType getConversationType() {
		return YWConversationType.Custom;
	}

	/**
	 * Null sender, so code sending through this entry has to check for null first.
	 */
	@Override
	public YWMessageSender getMessageSender() {
		return null;
	}

	/**
	 * The read-status and @-message methods here have empty bodies and never invoke the callback,
	 * so a caller waiting on it gets no reply.
	 */
	@Override
	public void setMsgReadedStatusToServer(YWMessage message,IWxCallback callback) {

	}

	@Override
	public void setMsgReadedStatusToServer(List<YWMessage> messages,
			IWxCallback callback) {

	}

	@Override
	public void getMsgReadedStatusFromServer(YWMessage message, IWxCallback callback) {

	}

	@Override
	public void getMsgReadedStatusFromServer(List<YWMessage> messages,
			IWxCallback callback) {

	}

	/**
	 * Returns the stored field directly; no listener is told of changes.
	 */
	@Override
	public int getUnreadCount() {
		return mUnreadCount;
	}

	@Override
	public void addUnreadChangeListener(IYWConversationUnreadChangeListener listener) {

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
	public void sendAtMsgReadAck(YWMessage message, IWxCallback callback) {

	}

	@Override
	public void sendAtMsgReadAckBatch(List<YWMessage> messages, IWxCallback callback) {

	}

	@Override
	public List<YWMessage> getAtMsgInConversation(String userId, int count) {
		return null;
	}

	@Override
	public List<YWMessage> getUnreadAtMsgInConversation(String userId) {
		return null;
	}

	@Override
	public void updateAtMsgInConversationRead(String userId) {

	}

	@Override
	public void updateAtMsgRead(YWMessage message, String userId) {

	}

	@Override
	public void updateAtMsgsRead(List<YWMessage> messages, String userId) {

	}

	@Override
	public void getAtMsgReadUnReadCount(List<YWMessage> messages, IWxCallback callback) {

	}

	@Override
	public void getAtMsgReadUnReadCount(YWMessage message, IWxCallback callback) {

	}

	@Override
	public void getAtMsgReadUnreadList(YWMessage message, IWxCallback callback) {

	}

	/**
	 * Null loader: no message history is offered for this entry.
	 */
	@Override
	public YWMessageLoader getMessageLoader() {
		return null;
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
	 * Drafts are neither created nor stored: both createDraft forms and getConversationDraft
	 * return null, and saveDraft does nothing.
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
	public YWConversationBody getConversationBody() {
		return null;
	}

	@Override
	public String getLatestEServiceContactId() {
		return null;
	}

	@Override
	public void updateCustomMessageExtraData(YWConversation conversation,
			YWMessage message) {

	}

	@Override
	public void updateMessageReadStatus(YWConversation conversation, long time) {

	}

}
