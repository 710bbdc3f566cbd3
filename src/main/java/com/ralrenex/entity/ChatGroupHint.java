/*
 * Represents a group notice line as a type -6 chat message, with hintType holding one of the
 * thirteen codes declared at the top. It serializes uid, nickName, message, time and hintType to
 * JSON for both storage and sending, and toChat reads them back. message is also what
 * getBackstageMsg returns, so a hint built with a null message has no summary text.
 */
package com.ralrenex.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupHint implements IChat, Serializable, Cloneable {

	/**
	 * Values 1 to 13 for hintType; nothing in this class checks that hintType is one of them.
	 */
	public static final int SOMEONE_JOIN = 1;
	public static final int SOMEONE_QUIT = 2;
	public static final int SOMEONE_REMOVE = 3;
	public static final int REMOVE = 4;
	public static final int BECOME_ADMIN = 5;
	public static final int UNDO_ADMIN = 6;
	public static final int DISSOLVE = 7;
	public static final int BANNED = 8;
	public static final int DIS_BANNED = 9;
	public static final int NOTALK = 10;
	public static final int TALKING = 11;
	public static final int MAKE_PARTY = 12;
	public static final int CHAT_SEND_FAILED = 13;

	/** 群提示消息的类型 */
	public static final int type = -6;
	private int hintType, uid, time;
	private String message, nickName;

	public ChatGroupHint() {
		super();
	}

	/**
	 * Leaves uid and time at 0 and nickName null. With a null message, toMessage omits the
	 * "message" key.
	 */
	public ChatGroupHint(int hintType, String message) {
		super();
		this.hintType = hintType;
		this.message = message;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getName() {
		return nickName;
	}

	public void setName(String nickName) {
		this.nickName = nickName;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setHintType(int hintType) {
		this.hintType = hintType;
	}

	public int getHintType() {
		return hintType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toMessage() {
		JSONObject obj = new JSONObject();
		// Stays null if serialization throws, so toMessage and toSendMessage can return null.
		String str = null;
		try {
			obj.put("type", type);
			obj.put("hintType", hintType);
			obj.put("uid", uid);
			// The field nickName is written under "nickName" but is exposed through getName and
			// setName.
			obj.put("nickName", nickName);
			obj.put("message", message);
			obj.put("time", time);
			str = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	public void toChat(String str) {
		JSONObject json ;
		try {
			json = new JSONObject(str);
			if (!json.isNull("uid"))
				setUid(json.getInt("uid"));
			if (!json.isNull("nickName"))
				setName(json.getString("nickName"));
			if (!json.isNull("time"))
				setTime(json.getInt("time"));
			if (!json.isNull("message"))
				setMessage(json.getString("message"));
			if (!json.isNull("hintType"))
				setHintType(json.getInt("hintType"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getBackstageMsg() {
		return message;
	}

	@Override
	public String toSendMessage() {
		return toMessage();
	}

	@Override
	public void setMsgId(int msgId) {
		// 群聊提示不需要msgId;
	}

	@Override
	public void setCurReqdesc(String curReqdesc) {
		
	}

	@Override
	public String getCurReqdesc() {
		return null;
	}

}
