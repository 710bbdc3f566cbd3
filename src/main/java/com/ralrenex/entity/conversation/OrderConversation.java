/*
 * Fixed order entry that sits in the IM SDK's conversation list beside real SDK conversations. It
 * reports YWConversationType.Custom, the constant ORDER_PUTH_ID and TYPE_ORDER, and it holds only
 * the last ICustomExtraMessage that display code stores and reads back. Every other YWConversation
 * override is empty or returns null, false or 0, so loaders, senders, drafts, read receipts and
 * @-message queries give nothing for this entry.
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

public class OrderConversation extends YWConversation implements ICustomConversation {
	/**
	 * Assigned TYPE_ORDER in the constructor only, which makes getType the value that
	 * distinguishes this entry from GroupDynamicConversation, since both report the Custom
	 * conversation type.
	 */
	private int type;
	/**
	 * Starts null, and the getter returns the stored reference as is, so callers must cope with no
	 * message yet.
	 */
	private ICustomExtraMessage mLastMessage;
	
	public OrderConversation(){
		type = TYPE_ORDER;
	}
	
	@Override
	public int getType() {
		return type;
	}
	
	@Override
	public ICustomExtraMessage getLastExtraMessage() {
		return mLastMessage;
	}
	
	@Override
	public void setLastExtraMessage(ICustomExtraMessage msg) {
		mLastMessage = msg;
	}
	
	/**
	 * The id is a constant, so all instances share "order_id".
	 */
	@Override
	public String getConversationId() {
		return ORDER_PUTH_ID;
	}

	@Override
	public YWConversationType getConversationType() {
		return YWConversationType.Custom;
	}
	
	/**
	 * Drops the listener without storing it, and the remove method below does the same, so no
	 * unread-change events come from here.
	 */
	public void addUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
		
	}

	/**
	 * The read-status methods in both forms return without contacting a server or calling the
	 * callback.
	 */
	@Override
	public void setMsgReadedStatusToServer(YWMessage message,IWxCallback callback) {
		
	}

	@Override
	public void setMsgReadedStatusToServer(List<YWMessage> message,IWxCallback callback) {
		
	}

	@Override
	public void getMsgReadedStatusFromServer(YWMessage message,IWxCallback callback) {
		
	}

	@Override
	public void getMsgReadedStatusFromServer(List<YWMessage> message,IWxCallback callback) {
		
	}

	/**
	 * The body and latest-author and latest-content accessors return null, so display code must
	 * rely on getLastExtraMessage for text.
	 */
	@Override
	public YWConversationBody getConversationBody() {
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

	@Override
	public String getLatestContent() {
		return null;
	}

	/**
	 * The time accessors both return 0, putting this entry at time zero in any time ordering.
	 */
	@Override
	public long getLatestTime() {
		return 0;
	}

	@Override
	public YWMessage getLastestMessage() {
		return null;
	}

	@Override
	public long getLatestTimeInMillisecond() {
		return 0;
	}

	@Override
	public YWMessageLoader getMessageLoader() {
		return null;
	}

	@Override
	public YWMessageSender getMessageSender() {
		return null;
	}

	/**
	 * Unlike GroupDynamicConversation there is no unread field, so the count is fixed at 0.
	 */
	@Override
	public int getUnreadCount() {
		return 0;
	}

	@Override
	public boolean isTop() {
		return false;
	}

	@Override
	public void removeUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
		
	}

	/**
	 * The @-message methods keep no data: the callback forms never call back, the queries return
	 * null instead of an empty list, and hasUnreadAtMsg is false.
	 */
	@Override
	public void getAtMsgReadUnReadCount(YWMessage message,
			IWxCallback callback) {
		
	}

	@Override
	public void getAtMsgReadUnReadCount(List<YWMessage> messages,
			IWxCallback callback) {
		
	}

	@Override
	public void getAtMsgReadUnreadList(YWMessage message, IWxCallback callback) {
		
	}

	@Override
	public void getAtMsgReadUnreadTribeMemberList(YWMessage message, IWxCallback callback) {
		
	}

	@Override
	public void sendAtMsgReadAck(YWMessage message, IWxCallback callback) {
		
	}

	@Override
	public void sendAtMsgReadAckBatch(List<YWMessage> messages, IWxCallback callback) {
		
	}

	@Override
	public List<YWMessage> getAtMsgInConversation(String conversationId,int msgIntervalsSeconds) {
		return null;
	}

	@Override
	public void updateAtMsgRead(YWMessage message, String conversationId) {
		
	}

	@Override
	public void updateAtMsgsRead(List<YWMessage> messages, String conversationId) {
		
	}

	@Override
	public List<YWMessage> getUnreadAtMsgInConversation(String conversationId) {
		return null;
	}

	@Override
	public void updateAtMsgInConversationRead(String conversationId) {
		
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
	public void updateCustomMessageExtraData(YWConversation conversation,YWMessage message) {
		
	}

	@Override
	public void updateMessageReadStatus(YWConversation conversation, long time) {
		
	}

	/**
	 * The draft methods create and store nothing, so getConversationDraft stays null after
	 * saveDraft or setConversationDraft.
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
	public void saveDraft() {
	}

	@Override
	public void setConversationDraft(YWConversationDraft draft) {
		
	}

	@Override
	public String getLatestEServiceContactId() {
		return null;
	}
	
}
