/*
 * Chat text message that converts itself to and from a JSON string through org.json. The type
 * constant 1 identifies it to callers of getType and is always written into the JSON. When subtype
 * is non-zero, toMessage also writes the sender fields id, nk, av and isvip. toChat reads them
 * back, but only for keys that are present and non-null. toSendMessage and getBackstageMsg give
 * the sending paths the full JSON or only the raw text.
 */
package com.ralrenex.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatTextMsg implements IChat, Serializable, Cloneable {

	/**
	 * Fixed kind code for this message class; getType returns it and toMessage writes it under
	 * "type".
	 */
	public final static int type = 1;
	
	int msgId;
	/**
	 * 0 marks a plain message, and toMessage then leaves out the sender fields id, nk, av and
	 * isvip.
	 */
	int subtype = 0;
	String text;
	String nk;
	String av;
	int id;
	int isvip;
	
    String curReqdesc;

	
    public ChatTextMsg() {
	}

	public ChatTextMsg(String text) {
		super();
		this.text = text;
	}
	
	public int getMsgId() {
		return msgId;
	}
	
	@Override
	public void setMsgId(int msdId) {
		this.msgId = msdId;
	}
	
	public int getIsvip() {
		return isvip;
	}

	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}

	public String getNk() {
		return nk;
	}

	public void setNk(String nk) {
		this.nk = nk;
	}

	public String getAv() {
		return av;
	}

	public void setAv(String av) {
		this.av = av;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSubtype() {
		return subtype;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public String getCurReqdesc() {
		return curReqdesc;
	}

	@Override
	public void setCurReqdesc(String curReqdesc) {
		this.curReqdesc = curReqdesc;
	}

	/**
	 * Builds the JSON with text and type first. For example, with subtype 0 and msgId 0 the result
	 * is {"text":...,"type":1}.
	 */
	@Override
	public String toMessage() {
		JSONObject obj = new JSONObject();
		String msg = null;
		try {
			obj.put("text", text);
			obj.put("type", type);
			// The sender fields are written only for a non-zero subtype, so with subtype 0 they
			// are never sent, even if they are set.
			if(0 != subtype){
				obj.put("subtype", subtype);
				obj.put("id", id);
				obj.put("nk", nk);
				obj.put("av", av);
				obj.put("isvip", isvip);
			}
			// Only positive ids are written, so a zero or negative msgId leaves the key out
			// entirely.
			if(this.msgId > 0){
				obj.put("msgId", msgId);
			}
			msg = obj.toString();
		} catch (Exception e) {
		}
		// Stays null if any put or toString threw, because the exception is caught without
		// rethrowing.
		return msg;
	}

	/**
	 * Fills this object from JSON, so fields whose keys are absent or null keep their current
	 * values. The "text" key is required: if it is missing, getString throws, the JSONException is
	 * printed, and the remaining fields are left untouched.
	 */
	@Override
	public void toChat(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			
			this.setText(obj.getString("text"));
			
			if (!obj.isNull("subtype")) {
				this.setSubtype(obj.getInt("subtype"));
			}
			if (!obj.isNull("nk")) {
				this.setNk(obj.getString("nk"));
			}
			if (!obj.isNull("av")) {
				this.setAv(obj.getString("av"));
			}
			if (!obj.isNull("id")) {
				this.setId(obj.getInt("id"));
			}
			if (!obj.isNull("isvip")) {
				this.setIsvip(obj.getInt("isvip"));
			}
			if (!obj.isNull("msgId")) {
				this.setMsgId(obj.getInt("msgId"));
			}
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
		// Gives only the raw text, without the type or sender fields that toMessage adds.
		return text;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String toSendMessage() {
		return toMessage();
	}
	
}
