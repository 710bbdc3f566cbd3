/*
 * Placeholder chat message of type -8 for content the client cannot show; the no-arg constructor
 * fills in a notice asking the user to update the client. toMessage and toSendMessage produce the
 * same JSON with type, content and extra, and toChat reads content and extra back, so a round trip
 * keeps both strings.
 */
package com.ralrenex.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatNoFunctionMsg implements IChat {

	public static final int type = -8;
	public static final String CONTENT = "当前版本暂不支持查看此消息，请更新客户端。";
	public static final String EXTRA = "";
	private String content;
	private String extra;
	

	public ChatNoFunctionMsg() {
		super();
		this.content = CONTENT;
		this.extra = EXTRA;
	}
	
	public ChatNoFunctionMsg(String content, String extra) {
		super();
		this.content = content;
		this.extra = extra;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toMessage() {
		JSONObject obj = new JSONObject();

		try {
			obj.put("type", type);
			obj.put("content", content);
			obj.put("extra", extra);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getBackstageMsg() {
		return content;
	}

	@Override
	public String toSendMessage() {
		return toMessage();
	}

	@Override
	public void toChat(String json) {
		
		// Starting from an empty object means a null json leaves content and extra unchanged
		// instead of throwing.
		JSONObject obj = new JSONObject();
		try {
			if (json != null)
				obj = new JSONObject(json);

			if (!obj.isNull("content"))
				this.setContent(obj.getString("content"));

			if (!obj.isNull("extra"))
				this.setExtra(obj.getString("extra"));
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This type keeps no request description or message id, so these setters drop their values and
	 * the getter returns null.
	 */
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
