/*
 * Serializable chat record holding sender and receiver roles, the raw JSON message text,
 * timestamps in seconds and a lazily parsed typed message. The JSON "type" field chooses an IChat
 * class through the static ChatTypeMap, which is filled the first time a lookup finds it empty.
 * getChatmsg creates that class reflectively and lets it parse the text with toChat, and getMsg
 * serializes back through the parsed object when there is one. Static factories build chats from
 * fixed system senders, ids 1 to 5, stamped with the current time.
 */
package com.ralrenex.entity;

import android.text.TextUtils;
import android.util.Base64;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Chat implements java.io.Serializable, Cloneable {
	int id;
	Role createRole;
	Role toRole;
	/**
	 * The raw JSON text; chatMsg caches the object parsed from it.
	 */
	String msg;
	int time;
	int lastTime;
	boolean isRead;
	int isSendOK;
	IChat chatMsg;
	int isSendType = 0;
	/** 聊天记录所属会话的对方用户 id（旧版聊天记录列表给出） */
	int userid;

	public final static int SystemChatAnnUserID = 1;// 系统公告
	public final static String SystemChatAnnUserNickname = "系统消息";
	public static final String SystemChatAnnUserAvartar   = "drawable://2130838815";
	
	public final static int SystemChatDemandUserID = 2;// 需求推送
	public final static String SystemChatDemandUserNickname = "需求推送";
	
	public final static int SystemChatFriendUserID = 3;// 新的好友
	public final static String SystemChatFriendUserNickname = "新的好友";
	public static final String SystemChatFriendUserAvartar   = "drawable://2130838808";
	
	public final static int SystemChatEncounterUserID = 4;// 偶遇的消息
	public final static String SystemChatEncounterUserNickname = "偶遇的消息";
	public static final String SystemChatEncounterUserAvartar   = "drawable://2130838809";
	
	public final static int SystemChatHunchUserId = 5;// 感应的消息
	public final static String SystemChatHunchUserNickname = "感应的消息";
	public static final String SystemChatHunchUserAvartar   = "drawable://2130838686";
	
	/**
	 * A final reference, so it is never null; it stays empty until initChatTypeMap runs.
	 */
	public final static Map<Integer, Class<?>> ChatTypeMap = new HashMap<Integer, Class<?>>();
	/**
	 * Base64.DEFAULT adds a trailing line break to the encoded text.
	 */
	public final static String ISSTARTUPLOAD = Base64.encodeToString("TRUEUPLOAD".getBytes(), Base64.DEFAULT);

	public int getUserid() {
		return userid;
	}

	public int getIsSendType() {
		return isSendType;
	}

	public void setIsSendType(int isSendType) {
		this.isSendType = isSendType;
	}

	public void setChatMsg(IChat chatMsg) {
		this.chatMsg = chatMsg;
	}

	/**
	 * Parses once and caches the result. A null parse, for type 0 or an empty msg, is retried on
	 * every call, and setMsg after a successful parse does not clear the cache.
	 */
	public IChat getChatMsg() {
		if (chatMsg == null && msg != null) {
			chatMsg = getChatmsg(msg);
		}
		return chatMsg;
	}

	public boolean isRead() {
		return isRead;
	}

	public int getIsSendOK() {
		return isSendOK;
	}

	public void setIsSendOK(int isSendOK) {
		this.isSendOK = isSendOK;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public int getId() {
		return id;
	}

	public Role getCreateRole() {
		return createRole;
	}

	public void setCreateRole(Role createRole) {
		this.createRole = createRole;
	}

	public Role getToRole() {
		return toRole;
	}

	public void setToRole(Role toRole) {
		this.toRole = toRole;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsg() {
		// When a parsed message exists, the text is rebuilt by toMessage and can differ from the
		// stored msg, for example when keys are left out or appear in another order.
		IChat chat = getChatMsg();
		return chat == null ? msg : chat.toMessage();
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getLastTime() {
		return lastTime;
	}

	public void setLastTime(int lastTime) {
		this.lastTime = lastTime;
	}

	/**
	 * True once more than 30 seconds have passed since time: with time 100, a current time of 131
	 * gives 31 and true, while 130 gives false.
	 */
	public boolean isOvertime() {
		int outTime = 0;
		if (lastTime == 0) {
			outTime = (int) ((System.currentTimeMillis() / 1000) - time);
		} else {
			outTime = (int) ((System.currentTimeMillis() / 1000) - time);
		}
		if (outTime > 30) {
			return true;
		}
		return false;
	}

	/**
	 * Keys are the JSON type values; calling this again only puts the same pairs back. Any
	 * non-zero type missing here falls back to the -8 entry.
	 */
	public static void initChatTypeMap() {
		ChatTypeMap
				.put(1, ChatTextMsg.class);
		ChatTypeMap.put(2,
				ChatImagMsg.class);
		ChatTypeMap.put(3, ChatAddrMsg.class);
		ChatTypeMap.put(4,
				ChatSpeexMsg.class);

		ChatTypeMap.put(-3,
				ChatSystemAnn.class);
		ChatTypeMap.put(-1,
				ChatSystemFriend.class);
		ChatTypeMap.put(-4,
				ChatSystemPrompt.class);
		ChatTypeMap.put(5, ChatDateMsg.class);
		ChatTypeMap.put(7,
				ChatPrivateDateMsg.class);
		ChatTypeMap.put(6,
				ChatGiftMsg.class);
		ChatTypeMap.put(8,
				ChatExpressionMsg.class);

		ChatTypeMap.put(-5,
				ChatNoteMsg.class);
		ChatTypeMap.put(10,
				ChatPartyShareMsg.class);
		ChatTypeMap.put(9,
				ChatGroupShareMsg.class);
		ChatTypeMap.put(-6,
				ChatGroupHint.class);
		ChatTypeMap.put(-7,
				ChatGroupParty.class);
		ChatTypeMap.put(-8,
				ChatNoFunctionMsg.class);
	}

	/**
	 * Returns null for type 0 and when the class cannot be instantiated; the class needs an
	 * accessible no-argument constructor. If toChat fails inside, the new object is still returned
	 * with its default field values.
	 */
	public static IChat getChatmsg(String message) {
		IChat chat = null;
		Class<?> clazz = getTargetClass(message);
		if (clazz == null) {
			return chat;
		}
		try {
			chat = (IChat) clazz.newInstance();
			chat.toChat(message);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return chat;
	}

	private static Class<?> getTargetClass(String message) {
		if (ChatTypeMap == null || ChatTypeMap.size() == 0) {
			initChatTypeMap();
		}
		Class<?> clazz = null;

		int type = GetChatmsgType(message);
		// Type 0 covers empty text, invalid JSON, a missing or null type and an explicit 0.
		if (type == 0) {
			return null;
		}
		// Unknown message types fall back to the no-function message
		if (!ChatTypeMap.containsKey(type)) {
			clazz = ChatTypeMap
					.get(-8);
		} else {
			clazz = ChatTypeMap.get(type);
		}
		return clazz;
	}

	/**
	 * Any parse failure, including a type that is not an integer, is swallowed and gives 0;
	 * org.json's getInt also accepts numeric strings, so "3" reads as 3.
	 */
	public static int GetChatmsgType(String message) {
		int type = 0;
		if (!TextUtils.isEmpty(message)) {
			JSONObject json;
			try {
				json = new JSONObject(message);
				if (!json.isNull("type")) {
					type = json.getInt("type");
				}
			} catch (Exception e) {
			}
		}
		return type;
	}

	/**
	 * The sender is a UserInfo set as createRole; no msg is set, so getChatMsg returns null until
	 * one is given.
	 */
	public static final Chat CreateAnnChat() {
		Chat chat = new Chat();
		UserInfo userInfo = new UserInfo();
		userInfo.setId(SystemChatAnnUserID);
		userInfo.setNickname(SystemChatAnnUserNickname);
		userInfo.setAvatar(SystemChatAnnUserAvartar);
		chat.setCreateRole(userInfo);
		chat.setIsSendType(0);
		chat.setTime((int) (System.currentTimeMillis() / 1000));
		return chat;
	}

	/**
	 * Unlike the other factories, no avatar is set and isSendType keeps its default of 0.
	 */
	public static final Chat CreateDemandChat() {
		Chat chat = new Chat();
		UserInfo userInfo = new UserInfo();
		userInfo.setId(SystemChatDemandUserID);
		userInfo.setNickname(SystemChatDemandUserNickname);
		chat.setCreateRole(userInfo);
		chat.setTime((int) (System.currentTimeMillis() / 1000));
		return chat;
	}

	public static final Chat CreateFriendChat() {
		Chat chat = new Chat();
		UserInfo userInfo = new UserInfo();
		userInfo.setId(SystemChatFriendUserID);
		userInfo.setNickname(SystemChatFriendUserNickname);
		userInfo.setAvatar(SystemChatFriendUserAvartar);
		chat.setCreateRole(userInfo);
		chat.setIsSendType(0);
		chat.setTime((int) (System.currentTimeMillis() / 1000));
		return chat;
	}
	
	public static final Chat CreateEncounterChat() {
		Chat chat = new Chat();
		UserInfo userInfo = new UserInfo();
		userInfo.setId(SystemChatEncounterUserID);
		userInfo.setNickname(SystemChatEncounterUserNickname);
		userInfo.setAvatar(SystemChatHunchUserAvartar);
		chat.setCreateRole(userInfo);
		chat.setIsSendType(0);
		chat.setTime((int) (System.currentTimeMillis() / 1000));
		return chat;
	}
	public static final Chat CreateHunchChat() {
		Chat chat = new Chat();
		UserInfo userInfo = new UserInfo();
		userInfo.setId(SystemChatHunchUserId);
		userInfo.setNickname(SystemChatHunchUserNickname);
		userInfo.setAvatar(SystemChatEncounterUserAvartar);
		chat.setCreateRole(userInfo);
		chat.setIsSendType(0);
		chat.setTime((int) (System.currentTimeMillis() / 1000));
		return chat;
	}
	
	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	@Override
	public String toString() {
		return "Chat [id=" + id + ", createRole=" + createRole + ", toRole="
				+ toRole + ", msg=" + msg + ", time=" + time + ", lastTime="
				+ lastTime + ", isRead=" + isRead + ", isSendOK=" + isSendOK
				+ ", chatMsg=" + chatMsg + "]";
	}
}
