/*
 * Represents a red-packet chat message as JSON text of the form {"type":1,"data":{...}}. pack
 * builds that text from the fields and unpack reads it back into them. A sender uses the
 * three-value constructor, which packs the fields into the body content straight away. A receiver
 * passes the raw text to the String constructor, which stores it as content and then unpacks it.
 */
package com.ralrenex.entity.conversation;

import com.alibaba.mobileim.conversation.YWMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RedpackMessageBody extends YWMessageBody implements CustomMessageBoty {
	/**
	 * Fixed at 1 and has no setter, so pack writes 1 as the top-level "type" of every red-packet
	 * body.
	 */
	private int type = 1;
	private int reid;
	private String key;
	private String note;

	public RedpackMessageBody() {
		super();
		setSummary("[红包]");
	}
	
	public RedpackMessageBody(int reid,String key,String note) {
		super();
		this.reid = reid;
		this.key = key;
		this.note = note;
		setSummary("[红包]");
		// The setters change only the fields, so the content stays as packed here until
		// setContent(pack()) is called again.
		setContent(pack());
	}

	public RedpackMessageBody(String content){
		super();
		setSummary("[红包]");
		setContent(content);
		unpack(content);
	}

	public int getRedId() {
		return reid;
	}

	public void setRedId(int reid) {
		this.reid = reid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void unpack(String content) {
		try {
			JSONObject json = new JSONObject(content);
			JSONObject data = json.getJSONObject("data");
			// An absent or JSON-null key leaves its field unchanged. Malformed text or a missing
			// "data" object is caught below, and no field is set.
			if(!data.isNull("reid")){
				setRedId(data.getInt("reid"));
			}
			if(!data.isNull("key")){
				setKey(data.getString("key"));
			}
			if(!data.isNull("note")){
				setNote(data.getString("note"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String pack() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", this.type);
			JSONObject data = new JSONObject();
			// org.json drops a key whose value is null. With reid 7, key "k" and note null, data
			// holds only reid and key.
			data.put("reid",getRedId());
			data.put("key",getKey());
			data.put("note",getNote());
			json.put("data",data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
