/*
 * Wraps an emoji chosen by id and group as a message body with the summary "[表情]", converting to
 * and from {"type":2,"data":{"id":...,"group":...}}.
 */
package com.ralrenex.entity.conversation;

import com.alibaba.mobileim.conversation.YWMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

public class EmojiMessageBody extends YWMessageBody implements CustomMessageBoty{
	private int type = TYPE_EMOJI;
	private String id;
	private String group;
	
	public EmojiMessageBody(){
		setSummary("[表情]");
	}
	
	/**
	 * Content keeps the raw input; unpack then fills id and group, which stay null if "data" lacks
	 * them or the string fails to parse.
	 */
	public EmojiMessageBody(String content){
		setSummary("[表情]");
		setContent(content);
		unpack(content);
	}
	
	/**
	 * The fields are set before pack runs, so the stored content already carries this id and
	 * group.
	 */
	public EmojiMessageBody(String id, String group){
		this.id = id;
		this.group = group;
		setSummary("[表情]");
		setContent(pack());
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
	public int getType() {
		return type;
	}

	@Override
	public void unpack(String content) {
		try {
			JSONObject json = new JSONObject(content);
			JSONObject bodyJson = json.getJSONObject("data");
			if(!bodyJson.isNull("id"))
				setId(bodyJson.getString("id"));
			if(!bodyJson.isNull("group"))
				setGroup(bodyJson.getString("group"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On a JSONException the trace is printed and the partly built string is still returned; the
	 * result is never null.
	 */
	@Override
	public String pack() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			JSONObject bodyJson = new JSONObject();
			bodyJson.put("id", getId());
			bodyJson.put("group", getGroup());
			
			json.put("data", bodyJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json.toString();
	}

}
