/*
 * Sends an expression as a type-8 chat message identified by a group string and an id string.
 * toMessage serializes it to JSON and is also used for sending, and toChat restores it.
 */
package com.ralrenex.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatExpressionMsg implements IChat, Serializable, Cloneable {
	public static final int type = 8;
	String id;
	String group;
	int msgId;
	
	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	@Override
	public String toMessage() {
		JSONObject obj = new JSONObject();
		String str = "";
		try {
			obj.put("type", type);
			obj.put("group", group);
			obj.put("id", id);
			// msgId is written only when positive. With msgId 0 the key is left out, and toChat on
			// that output leaves msgId at whatever it already held. With 7 the output carries
			// "msgId":7.
			if(msgId>0)obj.put("msgId", msgId);
			str = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void toChat(String str) {
		try {
			JSONObject json = new JSONObject(str);
			if (!json.isNull("group"))
				setGroup(json.getString("group"));
			if (!json.isNull("id"))
				setId(json.getString("id"));
			if (!json.isNull("msgId"))
				setMsgId(json.getInt("msgId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getBackstageMsg() {
		return "[表情]";
	}

	@Override
	public String toSendMessage() {
		return toMessage();
	}

	@Override
	public String getCurReqdesc() {
		return null;
	}

	@Override
	public void setCurReqdesc(String curReqdesc) {
		
	}
}
