/*
 * Draft note of type -5 holding one content string, serialized to JSON with type and, when set,
 * content; toChat reads content back from that form.
 */
package com.ralrenex.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatNoteMsg implements IChat {
	public ChatNoteMsg() {
		super();
	}

	public static final int type = -5;
	String content;

	public ChatNoteMsg(String content) {
		super();
		this.content = content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toMessage() {
		JSONObject obj = new JSONObject();
		// Stays null if serialization throws, so callers get null rather than partial JSON.
		String msg = null;

		try {
			if (content != null)
				obj.put("content", content);
			obj.put("type", type);
			msg = obj.toString();
		} catch (JSONException e) {
		}

		return msg;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getBackstageMsg() {
		// Prefixes the content with the draft marker for previews, for example "hello" gives "[草稿]
		// hello".
		return "[草稿] " + content;
	}

	@Override
	public String toSendMessage() {
		return this.toMessage();
	}

	@Override
	public void toChat(String json) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(json);

			if (!obj.isNull("content"))
				this.setContent(obj.getString("content"));

		} catch (JSONException e) {
		}
	}

	@Override
	public void setCurReqdesc(String curReqdesc) {

	}

	@Override
	public String getCurReqdesc() {
		return null;
	}

	@Override
	public void setMsgId(int msgId) {
		
	}
}
