/*
 * A fixed conversation entry, id "friend_verify_id", that fills the SDK's YWConversation contract
 * without any message store. Its state is the type code 2, an unread count and the last extra
 * message handed in from outside. The rest of the overrides return null, 0 or false, or are empty,
 * so the only data it gives comes from getLastExtraMessage and getUnreadCount.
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

public class FriendVerifyConversation extends YWConversation implements ICustomConversation{
	/**
	 * Code returned by getType; differs from the 5 of CustomerServerConversation.
	 */
	private int type = 2;
	/**
	 * Null until setLastExtraMessage runs; held by reference, not copied.
	 */
	private ICustomExtraMessage mLastMessage;
	private int mUnreadCount;
	

	@Override
	public void getAtMsgReadUnreadTribeMemberList(YWMessage message,
			IWxCallback callback) {

	}

	/**
	 * Constant, so any two instances report the same id.
	 */
	@Override
	public String getConversationId() {
		return "friend_verify_id";
	}

	/**
	 * Both time getters return 0 since no message time is tracked.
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
	 * Null here and for the latest message; the only text held is the extra message's.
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

	@Override
	public YWConversationType getConversationType() {
		return YWConversationType.Custom;
	}

	/**
	 * No sender is provided, so a caller has to check for null before sending.
	 */
	@Override
	public YWMessageSender getMessageSender() {
		return null;
	}

	/**
	 * Empty bodies: the callback passed to these read-status methods is never called.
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
	 * Reports the field directly; with no listener support, changes are not announced.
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

	/**
	 * No @-mention tracking: false, null lists and empty acknowledgement methods.
	 */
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
	 * Returns null; no history loader is offered.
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
	 * Drafts are not supported: create and get return null, and saving does nothing.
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
	public int getType() {
		return type;
	}

	@Override
	public ICustomExtraMessage getLastExtraMessage() {
		return mLastMessage;
	}

	/**
	 * Replaces the previous message without a check, so passing null clears it.
	 */
	@Override
	public void setLastExtraMessage(ICustomExtraMessage msg) {
		mLastMessage = msg;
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
