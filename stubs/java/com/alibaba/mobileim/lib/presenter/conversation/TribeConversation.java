// Stand-in for the Alibaba OpenIM group conversation: also keeps the unread messages that name (@) this user.
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.lib.model.message.Message;

import java.util.ArrayList;
import java.util.List;

public class TribeConversation extends Conversation {
	private final List<YWMessage> mUnreadAt = new ArrayList<YWMessage>();
	private boolean mHasUnreadAtMsg;
	private YWMessage mLatestUnreadAt;
	private long mLatestUnreadAtMsgId = -1;

	public TribeConversation(IYWConversationService service, long tribeId) {
		super(service, "tribe" + tribeId, YWConversationType.Tribe, new YWTribeConversationBody(new YWTribe(tribeId)));
	}

	@Override
	public void add(YWMessage message, boolean unread) {
		List<String> at = message instanceof Message ? ((Message) message).getAtUserIds() : null;
		if (unread && at != null && at.contains(mService.getUserId())) {
			synchronized (this) {
				mUnreadAt.add(message);
				mHasUnreadAtMsg = true;
				mLatestUnreadAt = message;
				mLatestUnreadAtMsgId = message.getMsgId();
			}
		}
		super.add(message, unread);
	}

	@Override
	public boolean hasUnreadAtMsg() {
		return mHasUnreadAtMsg;
	}

	public void setHasUnreadAtMsg(boolean has) {
		mHasUnreadAtMsg = has;
	}

	@Override
	public YWMessage getLatestUnreadAtMsg() {
		return mLatestUnreadAt;
	}

	public void setLatestUnreadAtMessage(YWMessage message) {
		mLatestUnreadAt = message;
	}

	public void setLatestUnreadAtMsgId(long msgId) {
		mLatestUnreadAtMsgId = msgId;
	}

	@Override
	public synchronized List<YWMessage> getUnreadAtMsgInConversation(String userId) {
		return new ArrayList<YWMessage>(mUnreadAt);
	}

	@Override
	public void sendAtMsgReadAckBatch(List<YWMessage> msgs, com.alibaba.mobileim.channel.event.IWxCallback callback) {
		synchronized (this) {
			mUnreadAt.removeAll(msgs);
		}
		super.sendAtMsgReadAckBatch(msgs, callback);
	}
}
