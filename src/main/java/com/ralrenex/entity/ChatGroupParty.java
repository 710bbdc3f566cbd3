/*
 * Models a group party shown in chat as a type -7 message: theme, description, start time,
 * address, picture, uid, the num and joinNum counts, isJoin and a status code. toMessage
 * serializes all of these to JSON and toChat restores them. toSendMessage returns null and
 * setMsgId ignores its argument, so toMessage is the only source of this class's JSON form.
 */
package com.ralrenex.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupParty implements IChat, Serializable, Cloneable {
	public static final int type = -7;
	private int pid;
	private String theme;
	private String description;
	private int startTime;
	private int gid;
	private int num;
	private int joinNum;
	private int isJoin;// 我是否已加入
	private String addr;
	private String picture;
	private int uid;
	private int status;// 聚会状态

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getJoinNum() {
		return joinNum;
	}

	public void setJoinNum(int joinNum) {
		this.joinNum = joinNum;
	}

	public int getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(int isJoin) {
		this.isJoin = isJoin;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getGid() {
		return gid;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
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

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getType() {
		return type;
	}

	@Override
	public String getBackstageMsg() {
		return "[聚会]";
	}

	/**
	 * Every int field is always written, zeros included. Any of the four strings that is null is
	 * dropped from the output by org.json. Returns null if a put throws.
	 */
	@Override
	public String toMessage() {
		JSONObject json = new JSONObject();
		String str = null;
		try {
			json.put("type", type);
			json.put("num", num);
			json.put("gid", gid);
			json.put("uid", uid);
			json.put("joinNum", joinNum);
			json.put("isJoin", isJoin);
			json.put("addr", addr);
			json.put("pid", pid);
			json.put("picture", picture);
			json.put("theme", theme);
			json.put("description", description);
			json.put("startTime", startTime);
			json.put("status", status);
			str = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Reads the keys in a different order from toMessage. The order matters only on failure: a bad
	 * value for startTime, say, throws and leaves gid, joinNum, isJoin, addr, uid and status
	 * untouched.
	 */
	@Override
	public void toChat(String str) {
		JSONObject json;
		try {
			json = new JSONObject(str);
			if (!json.isNull("num"))
				setNum(json.getInt("num"));
			if (!json.isNull("pid"))
				setPid(json.getInt("pid"));
			if (!json.isNull("picture"))
				setPicture(json.getString("picture"));
			if (!json.isNull("theme"))
				setTheme(json.getString("theme"));
			if (!json.isNull("description"))
				setDescription(json.getString("description"));
			if (!json.isNull("startTime"))
				setStartTime(json.getInt("startTime"));
			if (!json.isNull("gid"))
				setGid(json.getInt("gid"));
			if (!json.isNull("joinNum"))
				setJoinNum(json.getInt("joinNum"));
			if (!json.isNull("isJoin"))
				setIsJoin(json.getInt("isJoin"));
			if (!json.isNull("addr"))
				setAddr(json.getString("addr"));
			if (!json.isNull("uid"))
				setUid(json.getInt("uid"));
			if (!json.isNull("status"))
				setStatus(json.getInt("status"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null rather than the toMessage string, so a caller that needs the JSON form of a
	 * party must use toMessage.
	 */
	@Override
	public String toSendMessage() {
		return null;
	}

	/**
	 * msgId is discarded, because the class has no field for it.
	 */
	@Override
	public void setMsgId(int msgId) {

	}

	@Override
	public String getCurReqdesc() {
		return null;
	}

	@Override
	public void setCurReqdesc(String curReqdesc) {
		
	}
}
