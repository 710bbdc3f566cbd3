/*
 * Chat message of type 10 that shares a party, carrying its id, picture, theme, description,
 * address, start time and message id. toMessage writes all of these plus the type into one JSON
 * object, toSendMessage returns the same string, and toChat copies each key that is present and
 * non-null back onto the fields. The preview text is always the fixed party-share label, whatever
 * the fields hold.
 */
package com.ralrenex.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatPartyShareMsg implements IChat, Serializable, Cloneable {

	public static final int type = 10;
	private int partyId;
	private String pic;
	private String theme;
	private String description;
	private int msgId;
	private int startTime;
	private String addr;

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getMsgId() {
		return msgId;
	}

	@Override
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public int getPartyId() {
		return partyId;
	}

	public void setPartyId(int partyId) {
		this.partyId = partyId;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "ChatPartyShareMsg [partyId=" + partyId + ", pic=" + pic
				+ ", theme=" + theme + ", description=" + description + "]";
	}

	@Override
	public String toMessage() {
		JSONObject obj = new JSONObject();

		// Remains null if any put throws, because the exception is swallowed before toString runs.
		String msg = null;
		try {
			obj.put("type", type);
			obj.put("partyId", partyId);
			obj.put("pic", pic);
			obj.put("theme", theme);
			obj.put("description", description);
			obj.put("msgId", msgId);
			obj.put("addr", addr);
			obj.put("startTime", startTime);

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
		return "[聚会分享]";
	}

	@Override
	public String toSendMessage() {
		return toMessage();
	}

	@Override
	public void toChat(String json) {
		JSONObject obj = null;
		try {
			// Keys are read in a fixed order and a JSONException silently stops the rest; for
			// example a non-numeric "msgId" keeps the partyId, pic, theme and description already
			// set but skips addr and startTime.
			obj = new JSONObject(json);

			if (!obj.isNull("partyId"))
				this.setPartyId(obj.getInt("partyId"));

			if (!obj.isNull("pic"))
				this.setPic(obj.getString("pic"));

			if (!obj.isNull("theme"))
				this.setTheme(obj.getString("theme"));

			if (!obj.isNull("description"))
				this.setDescription(obj.getString("description"));

			if (!obj.isNull("msgId"))
				this.setMsgId(obj.getInt("msgId"));

			if (!obj.isNull("addr"))
				this.setAddr(obj.getString("addr"));

			if (!obj.isNull("startTime"))
				this.setStartTime(obj.getInt("startTime"));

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
}
