/*
 * Mutable record for one friend message. It holds ids, flags, a time value, profile strings, phone
 * details and the message text. toJson serializes it with Gson, and toString prints every field
 * for logging.
 */
package com.ralrenex.entity;

import com.google.gson.Gson;

public class FriendMessage {
	/**
	 * Flag-like values such as isvip, isSvip, isPhone and isaccept are ints that default to 0;
	 * only isreq is a boolean.
	 */
	int id, uid, time, isaccept, type, isvip, isSvip, isPhone;
	String phoneNum,phoneName;
	boolean isreq;
	String nk, av, msg;

	
	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public int getIsPhone() {
		return isPhone;
	}

	public void setIsPhone(int isPhone) {
		this.isPhone = isPhone;
	}

	public String getPhoneName() {
		return phoneName;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	public int getIsSvip() {
		return isSvip;
	}

	public void setIsSvip(int isSvip) {
		this.isSvip = isSvip;
	}

	public int getIsvip() {
		return isvip;
	}

	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getIsaccept() {
		return isaccept;
	}

	public void setIsaccept(int isaccept) {
		this.isaccept = isaccept;
	}

	/**
	 * The "is" prefix plus the field name isreq gives this bean-style getter its doubled name.
	 */
	public boolean isIsreq() {
		return isreq;
	}

	public void setIsreq(boolean isreq) {
		this.isreq = isreq;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getNk() {
		return nk;
	}

	public void setNk(String nk) {
		this.nk = nk;
	}

	public String getAv() {
		return av;
	}

	public void setAv(String av) {
		this.av = av;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	/**
	 * Uses a new default Gson on each call, so JSON keys are the field names exactly as declared
	 * (for example isSvip and phoneNum). Null String fields are left out, because default Gson
	 * skips nulls.
	 */
	public static String toJson(FriendMessage friendMessage){
		Gson convert = new Gson();
		return convert.toJson(friendMessage);
	}

	/**
	 * Prints every field, including the phone details, in a fixed order that differs from the
	 * declaration order.
	 */
	@Override
	public String toString() {
		return "FriendMessage [id=" + id + ", uid=" + uid + ", time=" + time + ", isaccept=" + isaccept + ", isreq="
				+ isreq + ", type=" + type + ", nk=" + nk + ", av=" + av + ", isvip=" + isvip + ", msg=" + msg
				+", isSvip=" + isSvip + ", isPhone=" + isPhone + ", phoneName=" + phoneName+ ", phoneNum=" + phoneNum +"]";
	}
	
}
