/*
 * Fallback body that MessageBodyFactory returns for messages it cannot map. Its summary is a fixed
 * notice text, and its content is packed as {"type":-1000,"data":{"message":...,"extra":...}}.
 */
package com.ralrenex.entity.conversation;

import com.alibaba.mobileim.conversation.YWMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

public class NoFunctionMessageBody extends YWMessageBody implements CustomMessageBoty {
	/**
	 * Static, so every instance reports -1000. That value matches no case in MessageBodyFactory,
	 * so repacked content fed back through the factory yields another NoFunctionMessageBody.
	 */
	public static final int type = -1000;
	public static final String CONTENT = "当前版本暂不支持查看此消息";
	public static final String EXTRA = "";
	private String message = CONTENT;
	private String extra = EXTRA; 
	
	/**
	 * The summary and content are taken from the defaults at construction, so a later setMessage
	 * or setExtra changes neither until setSummary or setContent is called again.
	 */
	public NoFunctionMessageBody(){
		super();
		setSummary(message);
		setContent(pack());
	}
	
	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public int getType() {
		return type;
	}
	
	@Override
	public String pack() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			JSONObject data = new JSONObject();
			data.put("message", message);
			data.put("extra", extra);
			jsonObject.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	public void unpack(String content) {
		JSONObject jsonObject = new JSONObject();
		try {
			
			JSONObject data = jsonObject.getJSONObject("data");
			if(!data.isNull("message")) setContent(data.getString("message"));
			if(!data.isNull("extra")) setContent(data.getString("extra"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
