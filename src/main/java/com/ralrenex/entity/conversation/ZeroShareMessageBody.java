/*
 * Represents a shared zero-price group deal in chat as JSON text
 * {"type":-1000,"data":{grouponId,grouponServiceId,name,content,icon}}. pack writes the fields
 * into that shape and unpack fills them from it. The String constructor keeps the received text as
 * content before parsing. The accessor names differ from the JSON keys: Gid is "grouponId", Gsid
 * is "grouponServiceId", Title is "name", Des is "content" and Image is "icon".
 */
package com.ralrenex.entity.conversation;

import com.alibaba.mobileim.conversation.YWMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ZeroShareMessageBody extends YWMessageBody implements CustomMessageBoty {

	private int type;
	private String name;
	/**
	 * This is the deal description under the JSON key "content". It is separate from the
	 * whole-body text stored with setContent.
	 */
	private String content;
	private String icon;
	/**
	 * The two ids default to 0, and pack writes them even when unset.
	 */
	private int grouponId;
	private int grouponServiceId;

	public ZeroShareMessageBody() {
		super();
		type = -1000;
		setSummary("[0元团]");
	}
	
	public ZeroShareMessageBody(String content) {
		super();
		type = -1000;
		setSummary("[0元团]");
		setContent(content);
		unpack(content);
	}

	public int getGid() {
		return grouponId;
	}

	public void setGid(int gid) {
		this.grouponId = gid;
	}

	public int getGsid() {
		return grouponServiceId;
	}

	public void setGsid(int gsid) {
		this.grouponServiceId = gsid;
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
	public int getType() {
		return type;
	}

	@Override
	public String pack() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", this.type);
			JSONObject data = new JSONObject();
			// A null name, content or icon leaves its key out of data.
			data.put("grouponId", getGid());
			data.put("grouponServiceId", getGsid());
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
			// Keys are read in a different order from pack. If "grouponId" is not numeric, the
			// three text fields are already set when the exception stops parsing, and both ids
			// keep their old values.
			if(!data.isNull("name")){
				setTitle(data.getString("name"));
			}
			if(!data.isNull("content")){
				setDes(data.getString("content"));
			}
			if(!data.isNull("icon")){
				setImage(data.getString("icon"));
			}
			if(!data.isNull("grouponId")){
				setGid(data.getInt("grouponId"));
			}
			if(!data.isNull("grouponServiceId")){
				setGsid(data.getInt("grouponServiceId"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
