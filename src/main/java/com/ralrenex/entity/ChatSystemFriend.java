/*
 * Friend-request system message of type -1, carrying the message id, the other user's id, nickname
 * and avatar, a text, whether it is a request or a reply, and accept, agree, vip and time values.
 * The JSON uses short keys: id for Msgid, and uid, nk and av for the nested UserInfo. toChat fills
 * the fields from that form, toMessage writes it back, and getBackstageMsg builds preview text
 * from isreq and isaccept.
 */
package com.ralrenex.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSystemFriend implements IChat, Serializable {

	public static final int type = -1;

	/**
	 * Read from and written to the "id" key; the interface's setMsgId leaves it untouched.
	 */
	int Msgid;

	UserInfo userInfo;

	boolean isreq;

	String msg;
	int reqid;
	int isaccept;
	int time;
	int isagree;
	int isvip;

	public int getIsvip() {
		return isvip;
	}

	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}

	public int getIsagree() {
		return isagree;
	}

	public void setIsagree(int isagree) {
		this.isagree = isagree;
	}

	public boolean isIsreq() {
		return isreq;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getMsgid() {
		return Msgid;
	}

	public void setMsgid(int msgid) {
		Msgid = msgid;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public boolean getisIsreq() {
		return isreq;
	}

	public void setIsreq(boolean isreq) {
		this.isreq = isreq;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getIsaccept() {
		return isaccept;
	}

	public void setIsaccept(int isaccept) {
		this.isaccept = isaccept;
	}

	public int getReqid() {
		return reqid;
	}

	public void setReqid(int reqid) {
		this.reqid = reqid;
	}

	@Override
	public void toChat(String json) {

		JSONObject obj = new JSONObject();
		try {
			obj = new JSONObject(json);

			if (!obj.isNull("id"))
				this.setMsgid(obj.getInt("id"));

			// A fresh UserInfo is always created before the user keys are read, replacing any
			// earlier one, so after a successful parse getUserInfo is never null.
			this.setUserInfo(new UserInfo());
			if (!obj.isNull("uid"))
				this.getUserInfo().setId(obj.getInt("uid"));

			if (!obj.isNull("nk"))
				this.getUserInfo().setNickname(obj.getString("nk"));

			if (!obj.isNull("av"))
				this.getUserInfo().setAvatar(obj.getString("av"));

			if (!obj.isNull("msg"))
				this.setMsg(obj.getString("msg"));

			if (!obj.isNull("isreq"))
				this.setIsreq(obj.getBoolean("isreq"));

			if (!obj.isNull("time"))
				this.setTime(obj.getInt("time"));

			if (!obj.isNull("isaccept"))
				this.setIsaccept(obj.getInt("isaccept"));

			if (!obj.isNull("isagree"))
				this.setIsagree(obj.getInt("isagree"));

			if (!obj.isNull("reqid"))
				this.setReqid(obj.getInt("reqid"));

			if (!obj.isNull("isvip"))
				this.setIsvip(obj.getInt("isvip"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Throws JSONException to the caller for input that is not a JSON object; an existing type key
	 * is overwritten with -1.
	 */
	public static String AddType(String json) throws JSONException {

		JSONObject obj = new JSONObject(json);
		obj.put("type", type);
		return obj.toString();
	}

	@Override
	public String toMessage() {

		JSONObject obj = new JSONObject();
		String msg = null;
		try {

			// userInfo must be set before this call, since its id, nickname and avatar are read
			// directly.
			obj.put("id", Msgid);
			obj.put("uid", userInfo.getId());
			obj.put("nk", userInfo.getNickname());
			obj.put("av", userInfo.getAvatar());
			obj.put("msg", this.msg);
			obj.put("isreq", isreq);
			obj.put("time", time);
			obj.put("isaccept", isaccept);
			obj.put("type", type);
			obj.put("isagree", isagree);
			obj.put("reqid", reqid);
			obj.put("isvip", isvip);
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

	@Override
	public String getBackstageMsg() {
		// A request shows its own text; a reply shows the nickname with accepted when isaccept is
		// 1 and rejected for any other value, so isaccept 0 with nickname "A" gives "A拒绝了你的好友请求".
		if (isreq)
			return msg;
		else
			return isaccept == 1 ? userInfo.getNickname() + "同意了你的好友请求"
					: userInfo.getNickname() + "拒绝了你的好友请求";
	}

	@Override
	public String toSendMessage() {
		return this.toMessage();
	}

	/**
	 * Each call returns a new UserInfo with id 3, the new-friends nickname and a drawable avatar
	 * string.
	 */
	public static UserInfo getSystemRole() {
		UserInfo obj = new UserInfo();
		obj.setId(3);
		obj.setAvatar("drawable://2130838808");
		obj.setNickname("新的好友");
		return obj;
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
		return "ChatSystemFriend [Msgid=" + Msgid + ", userInfo=" + userInfo
				+ ", isreq=" + isreq + ", msg=" + msg + ", isaccept="
				+ isaccept + ", time=" + time + ", isagree=" + isagree
				+ ", reqid=" + reqid + ", isvip=" + isvip + "]";
	}

	@Override
	public void setMsgId(int msgId) {
		
	}

}
