/*
 * Adds a fixed group entry to the IM SDK's conversation list. It extends YWConversation so list
 * code can hold it next to SDK conversations, and it reports YWConversationType.Custom and the
 * constant GROUP_CONVERSATION_ID. Display code stores the last ICustomExtraMessage through
 * setLastExtraMessage and reads it back through getLastExtraMessage. The other SDK overrides keep
 * no state: they do nothing or return null, false or 0, so the YWConversation API yields no
 * messages, drafts, author, time or @-messages for this entry.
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

public class GroupDynamicConversation extends YWConversation implements ICustomConversation {
	/**
	 * Set to TYPE_GROUP in the constructor and never reassigned here, so getType, not
	 * getConversationType, is what tells this entry apart from OrderConversation.
	 */
	private int type;
	private int mUnreadCount;
	/**
	 * Null until setLastExtraMessage is first called, and getLastExtraMessage hands back this same
	 * reference, so callers must handle null.
	 */
	private ICustomExtraMessage mLastMessage;
	
	public GroupDynamicConversation(){
		type = TYPE_GROUP;
	}
	
	public int getUnreadCount() {
		return mUnreadCount;
	}
	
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
	 * Every instance reports the same constant "group_id", so anything keyed by conversation id
	 * treats all instances as one entry.
	 */
	@Override
	public String getConversationId() {
		return GROUP_CONVERSATION_ID;
	}

	@Override
	public YWConversationType getConversationType() {
		return YWConversationType.Custom;
	}
	
	/**
	 * The listener is discarded, and removeUnreadChangeListener below is also a no-op, so this
	 * object raises no unread-change callback.
	 */
	public void addUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
		
	}

	/**
	 * Both the single and list forms of the read-status calls do nothing and never invoke the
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

	@Override
	public boolean isTop() {
		return false;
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
	 * Both latest-time forms return 0, so ordering by latest time places this entry at time zero.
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
	
	@Override
	public void removeUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
		
	}

	/**
	 * From here on the @-message methods hold no data: the callback forms never call back, the
	 * list queries return null rather than an empty list, and hasUnreadAtMsg is false.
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
	 * Body, draft and e-service accessors return null, and the draft setters store nothing, so a
	 * saved draft cannot be read back.
	 */
	@Override
	public YWConversationBody getConversationBody() {
		return null;
	}
	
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
