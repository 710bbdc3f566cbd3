/*
 * Represents a shared treasure item in chat as JSON text
 * {"type":-1000,"data":{treasureId,name,content,icon}}. pack writes it and unpack reads it back.
 * The accessors use different names from the JSON keys: getTitle is "name", getDes is "content"
 * and getImage is "icon". The String constructor stores the raw text as content and then parses
 * it.
 */
package com.ralrenex.entity.conversation;

import com.alibaba.mobileim.conversation.YWMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TreasureShareMessageBody extends YWMessageBody implements CustomMessageBoty {

	private int type;
	private String name;
	/**
	 * This is the item description under the JSON key "content". It is separate from the
	 * whole-body text stored with setContent.
	 */
	private String content;
	private String icon;
	/**
	 * Held as a long and written as a long by pack.
	 */
	private long treasureId;

	public TreasureShareMessageBody() {
		super();
		type = -1000;
		setSummary("[2元夺宝]");
	}

	public TreasureShareMessageBody(String content) {
		super();
		type = -1000;
		setSummary("[2元夺宝]");
		setContent(content);
		unpack(content);
	}

	public long getId() {
		return treasureId;
	}

	public void setId(long id) {
		this.treasureId = id;
	}

	@Override
	public int getType() {
		return type;
	}

	public String getTitle() {
		return name;
	}

	public void setTitle(String title) {
		this.name = title;
	}

	public String getDes() {
		return content;
	}

	public void setDes(String des) {
		this.content = des;
	}

	public String getImage() {
		return icon;
	}

	public void setImage(String image) {
		this.icon = image;
	}

	@Override
	public String pack() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", this.type);
			JSONObject data = new JSONObject();
			// A null name, description or image leaves its key out of data. treasureId is always
			// written, as 0 when unset.
			data.put("treasureId", getId());
			data.put("name", getTitle());
			data.put("content", getDes());
			data.put("icon", getImage());
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public void unpack(String content) {
		try {
			JSONObject json = new JSONObject(content);
			JSONObject data = json.getJSONObject("data");
			if (!data.isNull("treasureId")) {
				// Read with getInt and then widened to long by setId.
				setId(data.getInt("treasureId"));
			}
			if (!data.isNull("name")) {
				setTitle(data.getString("name"));
			}
			if (!data.isNull("content")) {
				setDes(data.getString("content"));
			}
			// Keys that are absent or JSON null leave their fields unchanged. A malformed body is
			// caught and logged, leaving the fields set before the failure as they are.
			if (!data.isNull("icon")) {
				setImage(data.getString("icon"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
