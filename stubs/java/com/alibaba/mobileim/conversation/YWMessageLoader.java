// Stand-in for the Alibaba OpenIM message loader: pages a conversation's stored messages into its
// message list and keeps the conversation's message listeners.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;

import java.util.List;

public class YWMessageLoader {
	private final Conversation mConversation;
	private final List<IYWMessageListener> mListeners;
	private int mPageSize = 20;

	public YWMessageLoader(Conversation conversation) {
		mConversation = conversation;
		mListeners = conversation.getMessageListeners();
	}

	public void addMessageListener(IYWMessageListener listener) {
		if (!mListeners.contains(listener)) mListeners.add(listener);
	}

	public void removeMessageListener(IYWMessageListener listener) {
		mListeners.remove(listener);
	}

	/** Loads the newest count messages. */
	public void loadMessage(int count, IWxCallback callback) {
		mPageSize = count > 0 ? count : mPageSize;
		synchronized (mConversation) {
			List<YWMessage> all = mConversation.getAllMessages();
			List<YWMessage> list = mConversation.getMessageList().getList();
			list.clear();
			list.addAll(all.subList(Math.max(0, all.size() - mPageSize), all.size()));
		}
		done(callback);
	}

	/** Puts up to one more page of older messages in front of the loaded ones. */
	public void loadMoreMessage(IWxCallback callback) {
		synchronized (mConversation) {
			List<YWMessage> all = mConversation.getAllMessages();
			List<YWMessage> list = mConversation.getMessageList().getList();
			int end = all.size() - list.size();
			list.addAll(0, all.subList(Math.max(0, end - mPageSize), end));
		}
		done(callback);
	}

	public void deleteMessage(YWMessage message) {
		synchronized (mConversation) {
			mConversation.getAllMessages().remove(message);
			mConversation.getMessageList().getList().remove(message);
		}
		mConversation.fireItemUpdated();
		mConversation.getService().fireConversationsChanged();
	}

	public void deleteAllMessage() {
		synchronized (mConversation) {
			mConversation.getAllMessages().clear();
			mConversation.getMessageList().getList().clear();
		}
		mConversation.markRead();
		mConversation.fireItemUpdated();
		mConversation.getService().fireConversationsChanged();
	}

	/** Messages live in memory only, so a changed message (e.g. an audio marked heard) is kept as is. */
	public void updateMessageTODB(YWMessage message) {
		mConversation.fireItemUpdated();
	}

	private static void done(final IWxCallback callback) {
		if (callback != null) YWIMCore.post(new Runnable() {
			public void run() {
				callback.onSuccess();
			}
		});
	}
}
