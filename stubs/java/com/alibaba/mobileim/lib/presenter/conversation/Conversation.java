// Stand-in for the Alibaba OpenIM conversation implementation: one user's side of a one-to-one or
// group conversation, with its messages, unread count and listeners, kept in memory.
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageLoader;
import com.alibaba.mobileim.conversation.YWMessageSender;
import com.alibaba.mobileim.lib.presenter.message.MessageList;

import java.util.ArrayList;
import java.util.List;

public class Conversation extends YWConversation {
	protected final IYWConversationService mService;
	private final String mId;
	private final YWConversationType mType;
	private final YWConversationBody mBody;
	/** Every message of the conversation; the message list holds the loaded (newest) part. */
	final List<YWMessage> mAll = new ArrayList<YWMessage>();
	private final MessageList mMessageList = new MessageList();
	final List<IYWMessageListener> mMessageListeners = new ArrayList<IYWMessageListener>();
	private final List<IYWConversationUnreadChangeListener> mUnreadListeners = new ArrayList<IYWConversationUnreadChangeListener>();
	private final YWMessageLoader mLoader = new YWMessageLoader(this);
	private final YWMessageSender mSender;
	int mUnread;
	boolean mTop;

	public Conversation(IYWConversationService service, String id, YWConversationType type, YWConversationBody body) {
		mService = service;
		mId = id;
		mType = type;
		mBody = body;
		mSender = new YWMessageSender(service, this);
	}

	public IYWConversationService getService() {
		return mService;
	}

	public MessageList getMessageList() {
		return mMessageList;
	}

	public List<IYWMessageListener> getMessageListeners() {
		return mMessageListeners;
	}

	public synchronized List<YWMessage> getAllMessages() {
		return mAll;
	}

	/** Stores a message; an unread one counts and the listeners of this user hear it. */
	public void add(YWMessage message, boolean unread) {
		synchronized (this) {
			mAll.add(message);
			mMessageList.getList().add(message);
			if (unread) mUnread++;
		}
		fireItemComing();
		if (unread) fireUnreadChange();
		mService.fireConversationsChanged();
	}

	public void markRead() {
		synchronized (this) {
			if (mUnread == 0) return;
			mUnread = 0;
		}
		fireUnreadChange();
	}

	public void setTop(boolean top) {
		mTop = top;
	}

	private void fireItemComing() {
		YWIMCore.post(new Runnable() {
			public void run() {
				for (IYWMessageListener l : new ArrayList<IYWMessageListener>(mMessageListeners)) l.onItemComing();
			}
		});
	}

	public void fireItemUpdated() {
		YWIMCore.post(new Runnable() {
			public void run() {
				for (IYWMessageListener l : new ArrayList<IYWMessageListener>(mMessageListeners)) l.onItemUpdated();
			}
		});
	}

	private void fireUnreadChange() {
		YWIMCore.post(new Runnable() {
			public void run() {
				for (IYWConversationUnreadChangeListener l : new ArrayList<IYWConversationUnreadChangeListener>(mUnreadListeners)) l.onUnreadChange();
			}
		});
	}

	@Override
	public String getConversationId() {
		return mId;
	}

	@Override
	public YWConversationType getConversationType() {
		return mType;
	}

	@Override
	public YWConversationBody getConversationBody() {
		return mBody;
	}

	@Override
	public YWMessageSender getMessageSender() {
		return mSender;
	}

	@Override
	public YWMessageLoader getMessageLoader() {
		return mLoader;
	}

	@Override
	public synchronized int getUnreadCount() {
		return mUnread;
	}

	@Override
	public long getLatestTime() {
		return getLatestTimeInMillisecond() / 1000;
	}

	@Override
	public long getLatestTimeInMillisecond() {
		YWMessage last = getLastestMessage();
		return last == null ? 0 : last.getTimeInMillisecond();
	}

	@Override
	public String getLatestContent() {
		YWMessage last = getLastestMessage();
		if (last == null || last.getMessageBody() == null) return "";
		YWMessageBody body = last.getMessageBody();
		return body.getSummary() != null ? body.getSummary() : body.getContent();
	}

	@Override
	public synchronized YWMessage getLastestMessage() {
		return mAll.isEmpty() ? null : mAll.get(mAll.size() - 1);
	}

	@Override
	public boolean isTop() {
		return mTop;
	}

	@Override
	public void addUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
		if (!mUnreadListeners.contains(listener)) mUnreadListeners.add(listener);
	}

	@Override
	public void removeUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
		mUnreadListeners.remove(listener);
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
	public List<YWMessage> getUnreadAtMsgInConversation(String userId) {
		return new ArrayList<YWMessage>();
	}

	/** Read receipts for @ messages; a group conversation drops them from its unread @ list. */
	@Override
	public void sendAtMsgReadAckBatch(List<YWMessage> msgs, final IWxCallback callback) {
		// No receipt leaves the device here and success is always reported, while the real SDK
		// sends the receipts to its server.
		if (callback != null) YWIMCore.post(new Runnable() {
			public void run() {
				callback.onSuccess();
			}
		});
	}
}
