/*
 * Location chat message of type 3, holding coordinates as floats, an address text, and an optional
 * request description and message id. It converts to and from the JSON text that Chat keeps in
 * msg. toMessage always writes type, addr, lat and lon, and writes the optional keys only when
 * they are set. toChat reads back whichever keys are present and non-null and leaves the other
 * fields unchanged. Chat.getChatmsg creates it through the no-argument constructor and then calls
 * toChat.
 */
package com.ralrenex.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAddrMsg implements IChat, java.io.Serializable, Cloneable{
	/**
	 * Must equal the key that maps this class in Chat.ChatTypeMap.
	 */
	public static final int type = 3;
	
	int msgId;
	/**
	 * Coordinates are kept as float, about seven significant digits, so 116.397128 read from JSON
	 * becomes roughly 116.39713.
	 */
	float lon;
	float lat;
	String addr;
	String curReqdesc;
	
	public ChatAddrMsg(){}
	
	public ChatAddrMsg(float lon, float lat, String addr) {
		this.lon = lon;
		this.lat = lat;
		this.addr = addr;
	}
	
	public int getMsgId() {
		return msgId;
	}

	@Override
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}


	public float getLon() {
		return lon;
	}
	public void setLon(float lon) {
		this.lon = lon;
	}
	public float getLat() {
		return lat;
	}
	public void setLat(float lat) {
		this.lat = lat;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}

	@Override
	public String getCurReqdesc() {
		return curReqdesc;
	}

	@Override
	public void setCurReqdesc(String curReqdesc) {
		this.curReqdesc = curReqdesc;
	}

	@Override
	public String toMessage() {
		JSONObject json = new JSONObject();
		String message = null;
		try {
			json.put("type", type);
			json.put("addr", addr);
			// The float is widened to double when it is put, so the written text can carry extra
			// digits from float rounding.
			json.put("lat", lat);
			json.put("lon", lon);
			if(curReqdesc != null){
				json.put("curReqdesc", curReqdesc);
			}
			// A msgId of 0 or less is left out, and it reads back as the default 0.
			if(msgId > 0){
				json.put("msgId", msgId);
			}
			message = json.toString();
		} catch (JSONException e) {
		}
		// Null if a put threw, for example when lat or lon is NaN.
		return message;
	}

	@Override
	public void toChat(String message) {
		try {
			// All keys share one try block: invalid JSON changes nothing, and a bad value such as
			// "lat":"abc" stops reading before lon and the later keys.
			JSONObject json = new JSONObject(message);
			if (!json.isNull("addr")) {
				setAddr(json.getString("addr"));
			}
			if (!json.isNull("lat")) {
				setLat((float)json.getDouble("lat"));
			}
			if (!json.isNull("lon")) {
				setLon((float)json.getDouble("lon"));
			}
			if (!json.isNull("curReqdesc")) {
				setCurReqdesc(json.getString("curReqdesc"));
			}
			if (!json.isNull("msgId")) {
				setMsgId(json.getInt("msgId"));
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getBackstageMsg() {
		// Returns a fixed placeholder text and never the address.
		return "[位置]";
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String toSendMessage() {
		// Sends exactly the same JSON that is stored.
		return toMessage();
	}
}
