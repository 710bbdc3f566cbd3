/*
 * Voice chat message of type 4 holding a remote url, a local file path, a duration, a listened
 * flag, a playing flag, a request description and a message id. toMessage writes the full local
 * record, including path and the listened flag, while toSendMessage writes only type, url,
 * duration and request description. toChat reads any of the toMessage keys back; isPlaying appears
 * in neither JSON form and exists only in memory.
 */
package com.ralrenex.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSpeexMsg implements IChat, Serializable, Cloneable {

	public static final int type = 4;

	String url;

	String path;

	int dur;

	boolean islisten;

	boolean isPlaying;
	
	String curReqdesc;
	
	int msgId;
	
	public ChatSpeexMsg() {
	}

	/**
	 * Sets only path and duration; url, both flags, the request description and msgId keep their
	 * defaults.
	 */
	public ChatSpeexMsg(String path, int dur) {
		super();
		this.path = path;
		this.dur = dur;
	}

	@Override
	public String toMessage() {

		JSONObject obj = new JSONObject();
		try {
			obj.put("type", type);
			obj.put("url", url);
			obj.put("dur", dur);
			obj.put("path", path);
			obj.put("islisten", islisten);
			if (this.curReqdesc != null) {
				obj.put("curReqdesc", curReqdesc);
			}
			// A msgId of 0 or below counts as unset and is left out, so toChat on the result keeps
			// the field's current value.
			if(msgId >0)
				obj.put("msgId", msgId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}

	@Override
	public void toChat(String json) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(json);

			if (!obj.isNull("url"))
				this.setUrl(obj.getString("url"));
			if (!obj.isNull("dur"))
				this.setDur(obj.getInt("dur"));
			if (!obj.isNull("path"))
				this.setPath(obj.getString("path"));
			if (!obj.isNull("islisten"))
				this.setIslisten(obj.getBoolean("islisten"));
			if (!obj.isNull("curReqdesc"))
				this.setCurReqdesc(obj.getString("curReqdesc"));
			if(!obj.isNull("msgId"))
				this.setMsgId(obj.getInt("msgId"));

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
		return "[语音]";
	}

	public String getUrl() {
		return url;
	}

	public int getMsgId() {
		return msgId;
	}

	@Override
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDur() {
		return dur;
	}

	public void setDur(int dur) {
		this.dur = dur;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean islisten() {
		return islisten;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public void setIslisten(boolean islisten) {
		this.islisten = islisten;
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
	public String toSendMessage() {

		// The outgoing form drops path, islisten and msgId; for example url "u", dur 3 and no
		// request description yield only type, url and dur.
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", type);
			obj.put("url", url);
			obj.put("dur", dur);
			if (this.curReqdesc != null) {
				obj.put("curReqdesc", curReqdesc);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}
}
