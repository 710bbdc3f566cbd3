/*
 * Carries a group-invitation chat message as JSON kept in the YWMessageBody content. pack writes a
 * top-level type key plus a data object with gid, pic, name, totleNum, joinNum, inviteid and
 * userName, and unpack reads the same shape back into the fields. The field constructor packs at
 * once. The string constructor stores the string verbatim and then unpacks it, which is the path
 * MessageBodyFactory takes.
 */
package com.ralrenex.entity.conversation;

import com.alibaba.mobileim.conversation.YWMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

//type=3

public class GroupShareMessageBody extends YWMessageBody implements CustomMessageBoty {
	
	/**
	 * pack writes this as the top-level type key, and MessageBodyFactory's switch maps 3 back to
	 * this class, so the two values must stay in step for a round trip.
	 */
	private int type = 3;
	private long gid;
	private String pic;
	private String name;
	private int totleNum;
	private int joinNum;
	
	/**
	 * The field constructor does not set these two, so its packed content carries 0 for inviteid
	 * and no usable userName until the setters run and pack is called again.
	 */
	private long inviteid;
	private String userName;
	
	/**
	 * Leaves content unset; a caller must fill the fields and pass pack() to setContent before
	 * sending.
	 */
	public GroupShareMessageBody(){
		super();
		setSummary("[群邀请]");
	}
	
	public GroupShareMessageBody(int gid, String pic, String name,
			int totleNum, int joinNum) {
		super();
		this.gid = gid;
		this.pic = pic;
		this.name = name;
		this.totleNum = totleNum;
		this.joinNum = joinNum;
		setSummary("[群邀请]");
		// Packing must come after the assignments because pack reads the fields through the
		// getters; later setter calls do not refresh the content.
		setContent(pack());
	}
	
	public GroupShareMessageBody(String content){
		super();
		setSummary("[群邀请]");
		setContent(content);
		// Content is stored before parsing, so the original string survives even if unpack fails.
		unpack(content);
	}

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

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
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
	public int getType() {
		return type;
	}

	public long getInviteid() {
		return inviteid;
	}

	public void setInviteid(long inviteid) {
		this.inviteid = inviteid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public void unpack(String content) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(content);
			JSONObject data = jsonObject.getJSONObject("data");
			// isNull is true for a missing key as well as an explicit JSON null, so absent keys
			// leave fields at 0 or null instead of throwing.
			if(!data.isNull("gid")) setGid(data.getLong("gid"));
			if(!data.isNull("pic")) setPic(data.getString("pic"));
			if(!data.isNull("name")) setName(data.getString("name"));
			if(!data.isNull("totleNum")) setTotleNum(data.getInt("totleNum"));
			if(!data.isNull("joinNum")) setJoinNum(data.getInt("joinNum"));
			if(!data.isNull("inviteid")) setInviteid(data.getLong("inviteid"));
			if(!data.isNull("userName")) setUserName(data.getString("userName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String pack() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			JSONObject data = new JSONObject();
			data.put("gid", getGid()); 
			data.put("pic", getPic());
			data.put("name", getName());
			data.put("totleNum", getTotleNum());
			data.put("joinNum", getJoinNum());
			data.put("inviteid", getInviteid()); 
			data.put("userName", getUserName());
			jsonObject.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
}
