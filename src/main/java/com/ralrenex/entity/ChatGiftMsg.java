/*
 * Holds a gift sent in chat as a type-6 message: id, picture, name, value, count and an isPlay
 * flag. toMessage builds the JSON used both for storage and for sending, and toChat copies back
 * any non-null keys. The same string therefore round-trips every field, with msgId included only
 * when positive.
 */
package com.ralrenex.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatGiftMsg implements IChat, Serializable, Cloneable {
	public static final int type = 6;
	int gift_id;
	String gift_pic;
	String gift_name;
	int value;
	int num;
	int msgId;
	boolean isPlay;

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public void setIsPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public int getGift_id() {
		return gift_id;
	}

	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}

	public String getGift_pic() {
		return gift_pic;
	}

	public void setGift_pic(String gift_pic) {
		this.gift_pic = gift_pic;
	}

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String toMessage() {
		JSONObject json = new JSONObject();
		String str = "";
		try {
			json.put("type", type);
			json.put("gift_id", gift_id);
			json.put("gift_pic", gift_pic);
			json.put("gift_name", gift_name);
			json.put("value", value);
			json.put("num", num);
			// isPlay goes into the JSON as well, and since toSendMessage returns this same string,
			// the flag is part of what is sent.
			json.put("isPlay", isPlay);
			// A msgId of 0 or below is omitted, and toChat then leaves msgId unchanged.
			if(msgId>0)json.put("msgId", msgId);
			str = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	public int getType() {
		return type;
	}

	public void toChat(String str) {
		JSONObject json;
		try {
			json = new JSONObject(str);
			if (!json.isNull("gift_id"))
				setGift_id(json.getInt("gift_id"));
			if (!json.isNull("gift_pic"))
				setGift_pic(json.getString("gift_pic"));
			if (!json.isNull("gift_name"))
				setGift_name(json.getString("gift_name"));
			if (!json.isNull("value"))
				setValue(json.getInt("value"));
			if (!json.isNull("num"))
				setNum(json.getInt("num"));
			// getBoolean accepts a boolean or the strings "true"/"false" in any case. Any other
			// value throws, which ends the parse with the later msgId key unread.
			if (!json.isNull("isPlay"))
				setIsPlay(json.getBoolean("isPlay"));
			if (!json.isNull("msgId"))
				setMsgId(json.getInt("msgId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getBackstageMsg() {
		return "[礼物]";
	}

	/**
	 * Leaves out msgId and isPlay, so two messages that differ only in those print the same.
	 */
	public String toString() {
		return "ChatGiftMsg [gift_id=" + gift_id + ", gift_pic=" + gift_pic
				+ ", gift_name=" + gift_name + ", value=" + value + ", num="
				+ num + "]";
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
