/*
 * Central hub for chat listeners and locally kept messages. Listeners of many interface types
 * share one list and are picked out by type when an event is sent. Messages live in a static map
 * keyed by role type and id, and every message saved there is also recorded in ChatProgressTracker
 * under the same conversation. Sending a chat saves it as sent, notifies ImMessageListener, then
 * the group or single-chat listeners, and finally the caller's callback, all synchronously on the
 * calling thread.
 */
package com.ralrenex.service;

import android.content.ContentValues;
import android.content.Context;

import com.ralrenex.entity.Activity;
import com.ralrenex.entity.BonusOrder;
import com.ralrenex.entity.Chat;
import com.ralrenex.entity.ChatLoadForm;
import com.ralrenex.entity.ChatOrderStatus;
import com.ralrenex.entity.ChatSystemAnn;
import com.ralrenex.entity.ChatTextMsg;
import com.ralrenex.entity.FollowSucc;
import com.ralrenex.entity.ImGroup;
import com.ralrenex.entity.ImWisper;
import com.ralrenex.entity.Role;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.config.LorvinexConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天中心（各版本的 ChatCenter 统一在这里）：登记各类聊天监听，在本机保存每个会话的消息，
 * 发出的消息存进对方的会话并通知监听者。取得方式：ServiceLocator.getInstance(context).getService(ChatCenter.SERVICE_KEY)
 */
public class ChatCenter {

	/**
	 * All four names hold the same key, so any of them finds this service in ServiceLocator.
	 */
	public static final String SERVICE_KEY = "chat_center";
	public static final String SERVICE_NAME = SERVICE_KEY;
	public static final String CHAT_SERVICE = SERVICE_KEY;
	public static final String ANN_MSG_TYPE = SERVICE_KEY;

	/** 会话（类型_id）-> 消息 */
	private static final Map<String, List<Chat>> conversations = new HashMap<String, List<Chat>>();

	/**
	 * Next local id for chats that arrive with id 0. It is static, so it is shared by every
	 * instance and starts at 1 in each process.
	 */
	private static int nextChatId = 1;

	/**
	 * One list holds every listener type, and dispatch filters by instanceof, so an object
	 * implementing several interfaces gets each kind of event. This list belongs to the instance,
	 * unlike the static message store.
	 */
	private final List<Object> listeners = new ArrayList<Object>();

	/* ---------------- 监听接口（都有空的默认实现） ---------------- */
	public interface ChatListener {
		default void onMessagesLoaded(List<Chat> messages) {
		}

		default void getSocketDisconnect(int id, int type, String result, Object object) {
		}
	}

	public interface ChatSendCallback {
		default void onSendResult(Chat chat, boolean success, Object tag) {
		}
	}

	public interface GroupChatSendCallback {
		default void onSendResult(Chat chat, boolean success, Object tag) {
		}
	}

	public interface ImMessageListener {
		default void onReceive(Chat chat) {
		}

		default void onResult(int result) {
		}

		default void onMessage(ChatCenter sender, int imServerResponseResultType, int messageType, Chat chat) {
		}
	}

	public interface ChatEventListener {
		default void onTitleChat(Chat message, Boolean state, String msg) {
		}

		default void onTitleOrderStatus(ChatOrderStatus message, Boolean state, String msg) {
		}

		default void onTitleLoadForm(ChatLoadForm message, Boolean state, String msg) {
		}

		default void onTextMsg(Chat message, Boolean state) {
		}

		default void onTitleCallService(Chat message, Boolean state, String msg) {
		}

		default void onTitleAccount(Chat message, Boolean state, String msg) {
		}

		default void onTitleActivity(Chat message, Boolean state, String msg) {
		}

		default void onTitleTextMsg(Chat m, Boolean state, String msg) {
		}

		default void onImgMsg(Chat message, Boolean state, String msg) {
		}

		default void onAnnTitleTextMsg(ChatSystemAnn m, Boolean state, String msg) {
		}

		default void onTitleCoupon(Chat message, Boolean state, String msg) {
		}
	}

	public interface AutoFollowAddListener {
		default void onAutoFollowAdd(int chatId) {
		}
	}

	public interface CardAutoReplyListener {
		default void onCardAutoReply(int chatId) {
		}
	}

	public interface CardDeleteListener {
		default void onCardDelete(int chatId) {
		}
	}

	public interface FollowUpdateListener {
		default void onFollowUpdate(FollowSucc m) {
		}
	}

	public interface ForceLogoutListener {
		default void onGroupChatForceLogout(ImGroup m) {
		}
	}

	public interface GroupAdminListener {
		default void onGroupChatAdmin(ImGroup m) {
		}
	}

	public interface GroupCreateListener {
		default void onGroupChatCreate(ImGroup m) {
		}
	}

	public interface GroupCreateSuccessListener {
		default void onGroupChatCreateSuccess(int m) {
		}
	}

	public interface GroupDismissListener {
		default void onGroupChatDismiss(ImGroup m) {
		}
	}

	public interface GroupMembersAddListener {
		default void onGroupChatAddGroupMembers(ImGroup m) {
		}
	}

	public interface GroupMembersDeleteListener {
		default void onGroupChatDeleteGroupMembers(ImGroup m) {
		}
	}

	public interface GroupMessageListener {
		default void onGroupImChatMessage(Chat m) {
		}
	}

	public interface GroupMessageSuccessListener {
		default void onGroupImChatMessageSuccess(Chat m) {
		}
	}

	public interface GroupQuitListener {
		default void onGroupChatQuit(ImGroup m) {
		}
	}

	public interface LeaveMessageListener {
		default void onLeaveMessage(int chatId) {
		}
	}

	public interface OutsideChatMessageListener {
		default void onReceiveOutsideChatMessage(String m) {
		}
	}

	public interface ServiceMessageListener {
		default void onServiceMessage(Chat m) {
		}
	}

	public interface ServiceMessageSendListener {
		default void onSendMessageToService(Chat m) {
		}
	}

	public interface ServiceUnreadListener {
		default void onServiceUoUnreadedMsg(int unReadCount, BonusOrder coupon, Activity activity) {
		}
	}

	public interface SingleChatMessageListener {
		default void onSingleChatImChatMessage(Chat m) {
		}
	}

	public interface SingleChatReceivingListener {
		default void onSingleChatInReceivingImMessage(Chat msg) {
		}
	}

	public interface StartChatListener {
		default void onStartChat() {
		}
	}

	public interface SystemAnnouncementListener {
		default void onReceiveSystemAnnouncement(String title) {
		}
	}

	public interface WhisperListener {
		default void onWhiper(ImWisper m) {
		}
	}

	/**
	 * These declare no methods, so only addListener(Object) can register such objects, and no
	 * event here reaches them.
	 */
	public interface GroupDynamicListener {
	}

	public interface GroupJoinListener {
	}

	public interface GroupMemberListener {
	}

	public interface NewGroupListener {
	}

	public interface NoticeListener {
	}

	public interface RoomDismissListener {
	}

	public interface RoomExitListener {
	}

	public interface RoomInviteListener {
	}

	public interface RoomKickListener {
	}

	public interface RoomReportListener {
	}

	public interface CountListener {
	}

	public interface MessageListener {
	}

	public interface UpdateListener {
	}

	/* ---------------- 监听登记 ---------------- */

	public void addListener(Object listener) {
		// Null is ignored, and an equal listener already present is not added again, so each
		// listener hears an event once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(Object listener) {
		// Removal is by equals; removing a listener that was never added does nothing.
		listeners.remove(listener);
	}

	/**
	 * The typed adders and removers below all delegate to the shared list. The parameter type only
	 * limits what callers pass; dispatch depends on the interfaces the object implements, not on
	 * which adder was used.
	 */
	public void addChatListener(ChatListener listener) {
		addListener(listener);
	}

	public void addImMessageListener(ImMessageListener listener) {
		addListener(listener);
	}

	public void removeImMessageListener(ImMessageListener listener) {
		removeListener(listener);
	}

	public void addSingleChatMessageListener(SingleChatMessageListener listener) {
		addListener(listener);
	}

	public void removeSingleChatMessageListener(SingleChatMessageListener listener) {
		removeListener(listener);
	}

	public void addServiceMessageSendListener(ServiceMessageSendListener listener) {
		addListener(listener);
	}

	public void removeServiceMessageSendListener(ServiceMessageSendListener listener) {
		removeListener(listener);
	}

	public void addFollowUpdateListener(FollowUpdateListener listener) {
		addListener(listener);
	}

	public void removeFollowUpdateListener(FollowUpdateListener listener) {
		removeListener(listener);
	}

	public void addGroupMessageSuccessListener(GroupMessageSuccessListener listener) {
		addListener(listener);
	}

	public void removeGroupMessageSuccessListener(GroupMessageSuccessListener listener) {
		removeListener(listener);
	}

	public void addServiceUnreadListener(ServiceUnreadListener listener) {
		addListener(listener);
	}

	public void removeServiceUnreadListener(ServiceUnreadListener listener) {
		removeListener(listener);
	}

	public void addChatEventListener(ChatEventListener listener) {
		addListener(listener);
	}

	public void removeChatEventListener(ChatEventListener listener) {
		removeListener(listener);
	}

	public void addSystemAnnouncementListener(SystemAnnouncementListener listener) {
		addListener(listener);
	}

	public void removeSystemAnnouncementListener(SystemAnnouncementListener listener) {
		removeListener(listener);
	}

	public void addServiceMessageListener(ServiceMessageListener listener) {
		addListener(listener);
	}

	public void removeServiceMessageListener(ServiceMessageListener listener) {
		removeListener(listener);
	}

	public void addGroupMessageListener(GroupMessageListener listener) {
		addListener(listener);
	}

	public void removeGroupMessageListener(GroupMessageListener listener) {
		removeListener(listener);
	}

	public void addForceLogoutListener(ForceLogoutListener listener) {
		addListener(listener);
	}

	public void removeForceLogoutListener(ForceLogoutListener listener) {
		removeListener(listener);
	}

	public void addGroupQuitListener(GroupQuitListener listener) {
		addListener(listener);
	}

	public void removeGroupQuitListener(GroupQuitListener listener) {
		removeListener(listener);
	}

	public void addWhisperListener(WhisperListener listener) {
		addListener(listener);
	}

	public void removeWhisperListener(WhisperListener listener) {
		removeListener(listener);
	}

	public void addGroupCreateSuccessListener(GroupCreateSuccessListener listener) {
		addListener(listener);
	}

	public void removeGroupCreateSuccessListener(GroupCreateSuccessListener listener) {
		removeListener(listener);
	}

	public void addGroupCreateListener(GroupCreateListener listener) {
		addListener(listener);
	}

	public void removeGroupCreateListener(GroupCreateListener listener) {
		removeListener(listener);
	}

	public void addGroupDismissListener(GroupDismissListener listener) {
		addListener(listener);
	}

	public void removeGroupDismissListener(GroupDismissListener listener) {
		removeListener(listener);
	}

	public void addGroupMembersAddListener(GroupMembersAddListener listener) {
		addListener(listener);
	}

	public void removeGroupMembersAddListener(GroupMembersAddListener listener) {
		removeListener(listener);
	}

	public void addOutsideChatMessageListener(OutsideChatMessageListener listener) {
		addListener(listener);
	}

	public void removeOutsideChatMessageListener(OutsideChatMessageListener listener) {
		removeListener(listener);
	}

	public void addSingleChatReceivingListener(SingleChatReceivingListener listener) {
		addListener(listener);
	}

	public void removeSingleChatReceivingListener(SingleChatReceivingListener listener) {
		removeListener(listener);
	}

	public void addStartChatListener(StartChatListener listener) {
		addListener(listener);
	}

	public void removeStartChatListener(StartChatListener listener) {
		removeListener(listener);
	}

	public void addGroupAdminListener(GroupAdminListener listener) {
		addListener(listener);
	}

	public void removeGroupAdminListener(GroupAdminListener listener) {
		removeListener(listener);
	}

	public void addCardDeleteListener(CardDeleteListener listener) {
		addListener(listener);
	}

	public void removeCardDeleteListener(CardDeleteListener listener) {
		removeListener(listener);
	}

	public void addCardAutoReplyListener(CardAutoReplyListener listener) {
		addListener(listener);
	}

	public void removeCardAutoReplyListener(CardAutoReplyListener listener) {
		removeListener(listener);
	}

	public void addGroupMembersDeleteListener(GroupMembersDeleteListener listener) {
		addListener(listener);
	}

	public void removeGroupMembersDeleteListener(GroupMembersDeleteListener listener) {
		removeListener(listener);
	}

	public void addAutoFollowAddListener(AutoFollowAddListener listener) {
		addListener(listener);
	}

	public void removeAutoFollowAddListener(AutoFollowAddListener listener) {
		removeListener(listener);
	}

	public void addLeaveMessageListener(LeaveMessageListener listener) {
		addListener(listener);
	}

	public void removeLeaveMessageListener(LeaveMessageListener listener) {
		removeListener(listener);
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> listenersOf(Class<T> type) {
		List<T> list = new ArrayList<T>();
		// Iterates a copy, so a listener that adds or removes listeners while being notified does
		// not break the loop. Registration order is kept.
		for (Object o : new ArrayList<Object>(listeners)) {
			if (type.isInstance(o)) {
				list.add((T) o);
			}
		}
		return list;
	}

	/* ---------------- 本机会话 ---------------- */

	private static String key(Role role) {
		// Conversation key: for example, type 2 and id 15 give "2_15". ChatProgressTracker builds
		// keys in the same format.
		return role.getType() + "_" + role.getId();
	}

	/** 会话里的全部消息（按加入顺序） */
	public static List<Chat> getChats(Role role) {
		List<Chat> list = conversations.get(key(role));
		// Returns a copy, so callers can change it without touching the store. An unknown
		// conversation gives a new empty list.
		return list == null ? new ArrayList<Chat>() : new ArrayList<Chat>(list);
	}

	/** 有消息的会话对象（只带 id 与类型） */
	public static synchronized List<Role> getConversationRoles() {
		// Rebuilt from the keys on each call, so the roles carry no messages and their order
		// follows the HashMap.
		List<Role> roles = new ArrayList<Role>();
		for (String k : conversations.keySet()) {
			Role role = new Role();
			// Splits the key at its first '_', so "2_15" gives type 2 and id 15. Only these two
			// fields are set on the new Role.
			role.setType(Integer.parseInt(k.substring(0, k.indexOf('_'))));
			role.setId(Integer.parseInt(k.substring(k.indexOf('_') + 1)));
			roles.add(role);
		}
		return roles;
	}

	/** 删除与 role 的全部消息 */
	public static synchronized void clearChats(Role role) {
		// Clears both the in-memory list and the tracker records of the same conversation.
		conversations.remove(key(role));
		// The tracker is made with no context only to reach that shared record list.
		new ChatProgressTracker(null, role.getId(), role.getType()).clearAll();
	}

	/** 把消息存入与 role 的会话；没有 id 的消息分配一个本机 id */
	public static synchronized void addLocalChat(Chat chat, Role role, Context context, int isSendType) {
		// Id 0 means the chat has none yet. The counter supplies the next local id, so ids handed
		// out here rise by 1 from 1.
		if (chat.getId() == 0) {
			chat.setId(nextChatId++);
		}
		// The send type is overwritten on every save.
		chat.setIsSendType(isSendType);
		List<Chat> list = conversations.get(key(role));
		if (list == null) {
			list = new ArrayList<Chat>();
			conversations.put(key(role), list);
		}
		// A chat already in the list (by equals) is not added twice, but its record below is still
		// rewritten.
		if (!list.contains(chat)) {
			list.add(chat);
		}
		// The record mirrors the chat's id, text, creator id, time and send state in the columns
		// the tracker pages through.
		ContentValues values = new ContentValues();
		values.put("id", chat.getId());
		values.put("message", chat.getMsg());
		// A chat without a creator role is recorded with user_id 0.
		values.put("user_id", chat.getCreateRole() == null ? 0 : chat.getCreateRole().getId());
		values.put("time", chat.getTime());
		values.put("state", chat.getIsSendOK());
		// addRecord replaces a record with the same id, so saving the same chat again updates its
		// stored state instead of adding a row.
		ChatProgressTracker.addRecord(role.getId(), role.getType(), values);
	}

	public static void saveChat(Chat chat, Role role, Context context, int isSendType) {
		addLocalChat(chat, role, context, isSendType);
	}

	/** 标记消息已发送成功 */
	public static void markComplete(Chat chat, Role role, Context context) {
		// Once saved, the chat has an id, so re-saving it with its own send type replaces its
		// record with state 1.
		chat.setIsSendOK(1);
		addLocalChat(chat, role, context, chat.getIsSendType());
	}

	/** 存入会话并标为已发送 */
	public static void sendMessage(Chat chat, Role role, Context context, int isSendType) {
		// Unlike markComplete, this takes the send type from the caller.
		chat.setIsSendOK(1);
		addLocalChat(chat, role, context, isSendType);
	}

	/**
	 * 发送一条消息：存入对方的会话，标为已发送，通知收消息的监听者，再回调 callback
	 */
	public void sendChat(Chat chat, Object callback, Object tag) throws org.json.JSONException {
		Role role = chat.getToRole();
		// addLocalChat does not read the context, so null is passed.
		sendMessage(chat, role, null, chat.getIsSendType());
		// Every ImMessageListener hears the outgoing chat through onReceive, before the group or
		// single-chat listeners do.
		for (ImMessageListener l : listenersOf(ImMessageListener.class)) {
			l.onReceive(chat);
		}
		// Role type 2 goes to the group-success listeners; any other type, or no target role, goes
		// to the single-chat listeners.
		if (role != null && role.getType() == 2) {
			for (GroupMessageSuccessListener l : listenersOf(GroupMessageSuccessListener.class)) {
				l.onGroupImChatMessageSuccess(chat);
			}
		} else {
			for (SingleChatMessageListener l : listenersOf(SingleChatMessageListener.class)) {
				l.onSingleChatImChatMessage(chat);
			}
		}
		// Only the two send-callback interfaces are recognised, and success is always reported as
		// true here. Null or any other object is ignored.
		if (callback instanceof ChatSendCallback) {
			((ChatSendCallback) callback).onSendResult(chat, true, tag);
		} else if (callback instanceof GroupChatSendCallback) {
			((GroupChatSendCallback) callback).onSendResult(chat, true, tag);
		}
	}

	/** 给用户发一条文字消息（打招呼、约会、礼物消息等） */
	public void sendMessage(UserInfo user, String message, ChatActionListener listener) {
		// Builds a chat from the current user to user, with the text and its parsed form, and
		// passes it to sendChat.
		Chat chat = new Chat();
		chat.setMsg(message);
		chat.setChatMsg(Chat.getChatmsg(message));
		chat.setCreateRole(LorvinexConfig.getUserInfo());
		chat.setToRole(user);
		// Seconds since the epoch: milliseconds divided by 1000, cast to int.
		chat.setTime((int) (System.currentTimeMillis() / 1000));
		try {
			// No callback or tag is given, so only the registered listeners hear of this send.
			sendChat(chat, null, null);
		} catch (org.json.JSONException e) {
			// On a JSONException the listener gets failed(0), and success is not reported.
			if (listener != null) {
				listener.failed(0);
			}
			return;
		}
		// Reached only when sendChat returned normally, by which time the message is already
		// stored as sent.
		if (listener != null) {
			listener.success();
		}
	}
}
