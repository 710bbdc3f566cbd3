/*
 * Shares a group in chat as a type-9 message carrying the group id, picture, name, the totleNum
 * and joinNum counts, and msgId. toMessage writes these to JSON, toSendMessage returns that same
 * string, and toChat reads the fields back. JSON errors are swallowed without logging in both
 * directions.
 */
package com.ralrenex.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupShareMsg implements IChat, Serializable, Cloneable {
	public static final int type = 9;
	private int msgId;
	private String pic;
	private String name;
	private int gid;
	private int totleNum;
	private int joinNum;
	
	public int getTotleNum() {
		return totleNum;
	}

	public void setTotleNum(int totleNum) {
		this.totleNum = totleNum;
	}

	public int getJoinNum() {
		return joinNum;
	}

	public void setJoinNum(int joinNum) {
		this.joinNum = joinNum;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Prints gid, pic and name only; msgId and the two counts are left out.
		return "ChatGroupShareMsg [gid=" + gid + ", pic=" + pic + ", name="
				+ name + "]";
	}

	@Override
	public String toMessage() {
		JSONObject json = new JSONObject();
		String str = null;
		try {
			json.put("type", type);
			json.put("gid", gid);
			json.put("pic", pic);
			json.put("name", name);
			// msgId is written even when 0, so toChat on this output always overwrites msgId, for
			// example with 0 for an unnumbered message.
			json.put("msgId", msgId);
			json.put("totleNum", totleNum);
			json.put("joinNum", joinNum);
			str = json.toString();
		} catch (JSONException e) {
			
		}
		// Returns null when a put threw, since the catch above is empty.
		return str;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getBackstageMsg() {
		return "[群分享]";
	}

	@Override
	public String toSendMessage() {
		return toMessage();
	}

	/**
	 * A malformed string leaves every field as it was, because the JSONObject constructor throws
	 * before any setter runs.
	 */
	@Override
	public void toChat(String str) {
		JSONObject json;
		try {
			json = new JSONObject(str);
			if (!json.isNull("gid"))
				setGid(json.getInt("gid"));
			if (!json.isNull("pic"))
				setPic(json.getString("pic"));
			if (!json.isNull("name"))
				setName(json.getString("name"));
			if (!json.isNull("msgId"))
				setMsgId(json.getInt("msgId"));
			if (!json.isNull("totleNum"))
				setTotleNum(json.getInt("totleNum"));
			if (!json.isNull("joinNum"))
				setJoinNum(json.getInt("joinNum"));
		} catch (JSONException e) {
			
		}
	}

	@Override
	public String getCurReqdesc() {
		return null;
	}

	@Override
	public void setCurReqdesc(String curReqdesc) {
		
	}
}
