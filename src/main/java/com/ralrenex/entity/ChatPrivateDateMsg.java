/*
 * Chat message of type 7 describing a private date: a date id, a category, the bus_pic, bus_name
 * and bus_region strings, a time value and a message id. Field names match the JSON keys, so
 * toMessage writes each field under its own name plus the type, and toChat reads back whichever
 * keys are present. createParamChatPrivateDate builds an instance from a Date.DateData, leaving
 * msgId at 0 until setMsgId is called.
 */
package com.ralrenex.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatPrivateDateMsg implements IChat, Serializable, Cloneable {

	public static final int type = 7;

	int dateid;
	String bus_pic;
	int cate;
	String bus_region;
	int time;
	String bus_name;
	int msgId;

	public int getMsgId() {
		return msgId;
	}

	@Override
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

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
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

	@Override
	public String toMessage() {

		JSONObject obj = new JSONObject();
		// Starts as an empty string, so a serialization failure returns "" rather than null.
		String msg = "";
		try {
			obj.put("type", type);
			obj.put("dateid", dateid);
			obj.put("bus_pic", bus_pic);
			obj.put("cate", cate);
			obj.put("bus_region", bus_region);
			obj.put("time", time);
			obj.put("bus_name", bus_name);
			obj.put("msgId", msgId);
			msg = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getBackstageMsg() {
		// Fixed preview label, independent of the date details.
		return "[私密约会]";
	}

	@Override
	public String toSendMessage() {
		return toMessage();
	}

	@Override
	public void toChat(String json) {
		JSONObject obj = null;

		try {

			// Each key is optional; a missing or null key keeps the current field value, and a
			// type mismatch stops the remaining reads after printing the stack trace.
			obj = new JSONObject(json);

			if (!obj.isNull("dateid"))
				this.setDateid(obj.getInt("dateid"));

			if (!obj.isNull("cate"))
				this.setCate(obj.getInt("cate"));

			if (!obj.isNull("bus_pic"))
				this.setBus_pic(obj.getString("bus_pic"));

			if (!obj.isNull("bus_name"))
				this.setBus_name(obj.getString("bus_name"));

			if (!obj.isNull("bus_region"))
				this.setBus_region(obj.getString("bus_region"));

			if (!obj.isNull("time"))
				this.setTime(obj.getInt("time"));

			if (!obj.isNull("msgId"))
				this.setMsgId(obj.getInt("msgId"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies the DateData fields across, mapping its id to dateid and its expire value to time;
	 * msgId is not set and stays 0.
	 */
	public static ChatPrivateDateMsg createParamChatPrivateDate(Date.DateData param) {
		ChatPrivateDateMsg obj = new ChatPrivateDateMsg();

		obj.setBus_name(param.getBus_name());
		obj.setBus_pic(param.getBus_pic());
		obj.setBus_region(param.getBus_region());
		obj.setCate(param.getCate());
		obj.setDateid(param.getId());
		obj.setTime(param.getExpire());

		return obj;
	}

	@Override
	public void setCurReqdesc(String curReqdesc) {

	}

	@Override
	public String getCurReqdesc() {

		return null;
	}

}
