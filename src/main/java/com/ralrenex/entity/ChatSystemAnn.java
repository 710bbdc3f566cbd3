/*
 * System announcement of type -3 with a description, optional image, link and title, a time value
 * and a read marker. toMessage always writes type and description and adds the optional keys only
 * when they hold a value; toChat reads them back, and AddType stamps the type onto an existing
 * announcement JSON string.
 */
package com.ralrenex.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSystemAnn implements IChat,Serializable {

	public static final int type = -3;

	String description;

	String img;

	String link;

	/**
	 * Kept only in memory and shown by toString; neither toMessage nor toChat touches it.
	 */
	int isRead;

    String title;

	int time;
	
	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	@Override
	public void toChat(String json) {

		// The empty object is replaced at once; malformed input makes the constructor throw before
		// any setter runs, so the fields stay unchanged.
		JSONObject obj = new JSONObject();
		try {
			obj = new JSONObject(json);

			if (!obj.isNull("img"))
				this.setImg(obj.getString("img"));

			if (!obj.isNull("description"))
				this.setDescription(obj.getString("description"));

			if (!obj.isNull("title"))
				this.setTitle(obj.getString("title"));

			if (!obj.isNull("link"))
				this.setLink(obj.getString("link"));

			if (!obj.isNull("time"))
				this.setTime(obj.getInt("time"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String toMessage() {

		JSONObject obj = new JSONObject();
		String msg = null;
		try {

			obj.put("type", type);
			obj.put("description", description);
			// A time of zero means unset and is left out; a null link is skipped, while title and
			// img are skipped when null or empty, as TextUtils.isEmpty checks both.
			if(time != 0)
				obj.put("time", time);
			if(link != null)
				obj.put("link", link);
			if (!TextUtils.isEmpty(this.title))
				obj.put("title", title);

			if (!TextUtils.isEmpty(this.img))
				obj.put("img", img);

			msg = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return msg;
	}

	@Override
	public int getType() {
		return type;
	}

	/**
	 * Unlike the instance methods, this throws JSONException to the caller when json is not a
	 * valid object, and it overwrites any existing type key.
	 */
	public static String AddType(String json) throws JSONException {

		JSONObject obj = new JSONObject(json);
		obj.put("type", type);
		return obj.toString();
	}

	@Override
	public String getBackstageMsg() {
		return description;
	}

	@Override
	public String toSendMessage() {
		return this.toMessage();
	}

	@Override
	public void setCurReqdesc(String curReqdesc) {

	}

	@Override
	public String getCurReqdesc() {
		return null;
	}

	@Override
	public String toString() {
		return "ChatSystemAnn [description=" + description + ", img=" + img
				+ ", link=" + link + ", isRead=" + isRead + ", title=" + title
				+ ", time=" + time + "]";
	}

	@Override
	public void setMsgId(int msgId) {
		
	}
}
