/*
 * Carries a shared date entry as a type-5 chat message and converts it to and from a flat JSON
 * string. createParamChatDate fills it from a Date.DateData. toMessage writes every field plus the
 * type code, and toSendMessage returns the same string. toChat reads the fields back, but keys
 * that are absent or null keep their current values, so on a fresh instance they stay at 0 or
 * null.
 */
package com.ralrenex.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatDateMsg implements IChat, Serializable, Cloneable {
	public static final int type = 5;
	int dateid;
	String bus_pic;
	int cate;
	String bus_region;
	String bus_name;
	int time;
	int msgId;

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public int getDateid() {
		return dateid;
	}

	public void setDateid(int dateid) {
		this.dateid = dateid;
	}

	public String getBus_pic() {
		return bus_pic;
	}

	public void setBus_pic(String bus_pic) {
		this.bus_pic = bus_pic;
	}

	public int getCate() {
		return cate;
	}

	public void setCate(int cate) {
		this.cate = cate;
	}

	public String getBus_region() {
		return bus_region;
	}

	public void setBus_region(String bus_region) {
		this.bus_region = bus_region;
	}

	public String getBus_name() {
		return bus_name;
	}

	public void setBus_name(String bus_name) {
		this.bus_name = bus_name;
	}

	/**
	 * Writes all eight keys, including msgId and time even when they are 0. org.json drops a key
	 * whose value is null, so an unset bus_pic, for example, does not appear at all. If a put
	 * throws, the empty string set above is returned.
	 */
	public String toMessage() {
		JSONObject json = new JSONObject();
		String str = "";
		try {
			json.put("type", type);
			json.put("dateid", dateid);
			json.put("bus_pic", bus_pic);
			json.put("cate", cate);
			json.put("bus_region", bus_region);
			json.put("bus_name", bus_name);
			json.put("msgId", msgId);
			json.put("time", time);
			str = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	public int getType() {
		return type;
	}

	/**
	 * Does not read "type". A non-numeric value under a key read with getInt throws, and the catch
	 * ends the walk there. Fields earlier in this order are already set; later ones are left as
	 * they were.
	 */
	public void toChat(String str) {
		JSONObject json;
		try {
			json = new JSONObject(str);
			if (!json.isNull("dateid"))
				setDateid(json.getInt("dateid"));
			if (!json.isNull("cate"))
				setCate(json.getInt("cate"));
			if (!json.isNull("bus_pic"))
				setBus_pic(json.getString("bus_pic"));
			if (!json.isNull("bus_name"))
				setBus_name(json.getString("bus_name"));
			if (!json.isNull("bus_region"))
				setBus_region(json.getString("bus_region"));
			if (!json.isNull("msgId"))
				setMsgId(json.getInt("msgId"));
			if (!json.isNull("time"))
				setTime(json.getInt("time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getBackstageMsg() {
		return "[约会分享]";
	}

	public String toString() {
		return "ChatDateMsg [dateid=" + dateid + ", bus_pic=" + bus_pic
				+ ", cate=" + cate + ", bus_region=" + bus_region
				+ ", bus_name=" + bus_name + "]";
	}

	@Override
	public String toSendMessage() {
		return toMessage();
	}

	public static ChatDateMsg createParamChatDate(Date.DateData param) {
		ChatDateMsg chatmsg = new ChatDateMsg();

		chatmsg.setBus_name(param.getBus_name());
		chatmsg.setBus_pic(param.getBus_pic());
		chatmsg.setBus_region(param.getBus_region());
		chatmsg.setCate(param.getCate());
		chatmsg.setDateid(param.getId());
		// The date's expire value is stored as this message's time, and msgId stays 0 because
		// nothing here sets it.
		chatmsg.setTime(param.getExpire());
		return chatmsg;
	}

	@Override
	public String getCurReqdesc() {
		return null;
	}

	@Override
	public void setCurReqdesc(String curReqdesc) {
		
	}
}
