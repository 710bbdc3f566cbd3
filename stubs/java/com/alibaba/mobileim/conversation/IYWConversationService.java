// Stand-in for the Alibaba OpenIM conversation service: one user's conversation list, kept in memory.
// Delivery goes to the other users' cores of the same process (YWIMCore keeps one a user id); a group
// reaches its members (as the app's server made them, see addTribeMembers) and every user who has
// opened that group's conversation.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IYWConversationService {
	private static final Map<Long, Set<String>> TRIBE_MEMBERS = new HashMap<Long, Set<String>>();
	private static long sLastMsgId;

	private final YWIMCore mCore;
	private final Map<String, Conversation> mConversations = new LinkedHashMap<String, Conversation>();
	private final List<IYWConversationListener> mListeners = new ArrayList<IYWConversationListener>();
	private final List<IYWP2PPushListener> mPushListeners = new ArrayList<IYWP2PPushListener>();
	private final List<IYWTribePushListener> mTribePushListeners = new ArrayList<IYWTribePushListener>();
	private final YWConversationCreater mCreater = new YWConversationCreater(this);

	public IYWConversationService(YWIMCore core) {
		mCore = core;
	}

	public static synchronized long nextMsgId() {
		return ++sLastMsgId;
	}

	public String getUserId() {
		return mCore.getUserId();
	}

	public synchronized YWConversation getConversationByUserId(String userId) {
		return mConversations.get(userId);
	}

	public synchronized YWConversation getTribeConversation(long tribeId) {
		return mConversations.get("tribe" + tribeId);
	}

	public YWConversationCreater getConversationCreater() {
		return mCreater;
	}

	synchronized Conversation p2p(String userId) {
		Conversation c = mConversations.get(userId);
		if (c == null) {
			c = new Conversation(this, userId, YWConversationType.P2P,
					new YWP2PConversationBody(YWContactFactory.createAPPContact(userId, mCore.getAppKey())));
			mConversations.put(userId, c);
		}
		return c;
	}

	synchronized Conversation tribe(long tribeId) {
		Conversation c = mConversations.get("tribe" + tribeId);
		if (c == null) {
			c = new TribeConversation(this, tribeId);
			mConversations.put(c.getConversationId(), c);
		}
		addTribeMembers(tribeId, Collections.singletonList(getUserId()));
		return c;
	}

	/** Makes users members of a group (tribe), as the OpenIM server does when the app's server creates it. */
	public static void addTribeMembers(long tribeId, List<String> userIds) {
		synchronized (TRIBE_MEMBERS) {
			Set<String> members = TRIBE_MEMBERS.get(tribeId);
			if (members == null) TRIBE_MEMBERS.put(tribeId, members = new LinkedHashSet<String>());
			members.addAll(userIds);
		}
	}

	/** Newest first; conversations set on top come before the others. */
	public List<YWConversation> getConversationList() {
		List<YWConversation> list;
		synchronized (this) {
			list = new ArrayList<YWConversation>(mConversations.values());
		}
		Collections.sort(list, new Comparator<YWConversation>() {
			public int compare(YWConversation a, YWConversation b) {
				if (a.isTop() != b.isTop()) return a.isTop() ? -1 : 1;
				return Long.compare(b.getLatestTimeInMillisecond(), a.getLatestTimeInMillisecond());
			}
		});
		return list;
	}

	public int getAllUnreadCount() {
		int n = 0;
		for (YWConversation c : getConversationList()) n += c.getUnreadCount();
		return n;
	}

	public void markReaded(YWConversation conversation) {
		if (conversation instanceof Conversation) {
			((Conversation) conversation).markRead();
			fireConversationsChanged();
		}
	}

	public void deleteConversation(YWConversation conversation) {
		synchronized (this) {
			if (mConversations.get(conversation.getConversationId()) != conversation) return;
			mConversations.remove(conversation.getConversationId());
		}
		fireConversationsChanged();
	}

	public void setTopConversation(YWConversation conversation) {
		top(conversation, true);
	}

	public void removeTopConversation(YWConversation conversation) {
		top(conversation, false);
	}

	private void top(YWConversation conversation, boolean top) {
		if (conversation instanceof Conversation) {
			((Conversation) conversation).setTop(top);
			fireConversationsChanged();
		}
	}

	public void addConversationListener(IYWConversationListener listener) {
		if (!mListeners.contains(listener)) mListeners.add(listener);
	}

	public void removeConversationListener(IYWConversationListener listener) {
		mListeners.remove(listener);
	}

	public void addP2PPushListener(IYWP2PPushListener listener) {
		if (!mPushListeners.contains(listener)) mPushListeners.add(listener);
	}

	public void removeP2PPushListener(IYWP2PPushListener listener) {
		mPushListeners.remove(listener);
	}

	public void addTribePushListener(IYWTribePushListener listener) {
		if (!mTribePushListeners.contains(listener)) mTribePushListeners.add(listener);
	}

	public void removeTribePushListener(IYWTribePushListener listener) {
		mTribePushListeners.remove(listener);
	}

	public void fireConversationsChanged() {
		YWIMCore.post(new Runnable() {
			public void run() {
				for (IYWConversationListener l : new ArrayList<IYWConversationListener>(mListeners)) l.onItemUpdated();
			}
		});
	}

	/** Hands copies of a sent message to the receivers; false when the sender is not logged in. */
	boolean deliver(Conversation from, Message m) {
		if (mCore.getLoginState() != YWLoginState.success) return false;
		if (from instanceof TribeConversation) {
			long tribeId = ((YWTribeConversationBody) from.getConversationBody()).getTribe().getTribeId();
			List<String> members;
			synchronized (TRIBE_MEMBERS) {
				members = new ArrayList<String>(TRIBE_MEMBERS.get(tribeId));
			}
			for (String uid : members) {
				if (!uid.equals(getUserId())) YWIMCore.of(uid, mCore.getAppKey()).getConversationService().receive(tribeId, m);
			}
		} else {
			YWIMCore.of(from.getConversationId(), mCore.getAppKey()).getConversationService().receive(-1, m);
		}
		return true;
	}

	private void receive(long tribeId, Message m) {
		final String sender = m.getAuthorUserId();
		if (tribeId < 0 && mCore.getContactService().isBlackContact(sender, mCore.getAppKey())) return;
		Conversation c = tribeId < 0 ? p2p(sender) : tribe(tribeId);
		final Message copy = m.copyFor(c.getConversationId());
		c.add(copy, true);
		if (tribeId < 0 && mCore.getLoginState() == YWLoginState.success) {
			final IYWContact contact = YWContactFactory.createAPPContact(sender, mCore.getAppKey());
			YWIMCore.post(new Runnable() {
				public void run() {
					for (IYWP2PPushListener l : new ArrayList<IYWP2PPushListener>(mPushListeners)) l.onPushMessage(contact, copy);
				}
			});
		} else if (tribeId >= 0 && mCore.getLoginState() == YWLoginState.success) {
			final YWTribe tribe = ((YWTribeConversationBody) c.getConversationBody()).getTribe();
			YWIMCore.post(new Runnable() {
				public void run() {
					for (IYWTribePushListener l : new ArrayList<IYWTribePushListener>(mTribePushListeners)) l.onPushMessage(tribe, copy);
				}
			});
		}
	}
}
