// Stand-in for the Alibaba OpenIM message sender: stores the message in the sender's conversation
// and hands a copy to every receiver (see IYWConversationService.deliver).
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;

public class YWMessageSender {
	private final IYWConversationService mService;
	private final Conversation mConversation;

	public YWMessageSender(IYWConversationService service, Conversation conversation) {
		mService = service;
		mConversation = conversation;
	}

	public void sendMessage(YWMessage message, long timeout, final IWxCallback callback) {
		final Message m = (Message) message;
		m.setMsgId(IYWConversationService.nextMsgId());
		m.setAuthorUserId(mService.getUserId());
		m.setConversationId(mConversation.getConversationId());
		m.setTime(System.currentTimeMillis());
		m.setHasSend(YWMessageType.SendState.sending);
		mConversation.add(m, false);
		// A local message (a hint shown only here) is not sent to anyone.
		final boolean ok = m.isLocal() || mService.deliver(mConversation, m);
		m.setHasSend(ok ? YWMessageType.SendState.sended : YWMessageType.SendState.failed);
		mConversation.fireItemUpdated();
		YWIMCore.post(new Runnable() {
			public void run() {
				if (callback == null) return;
				if (ok) callback.onSuccess(m);
				else callback.onError(1, "not logged in");
			}
		});
	}
}
