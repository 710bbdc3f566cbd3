/*
 * Holds one Party record from server data: six strings and seven ints. Each has a plain getter and
 * setter with no validation, so the object holds exactly what was parsed or set.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Party（服务器数据，字段名即 json 键）
 */
public class Party extends BaseEntity implements Serializable {
	int pid;
	/**
	 * is_join and isSvip are ints, not booleans. No code here maps their values, so callers
	 * compare them against the values the server sends.
	 */
	int is_join;
	String theme;
	String description;
	String addr;
	int start_time;
	String nickname;
	String avatar;
	/**
	 * gid and uid are separate ids kept beside pid; no method here relates them to each other.
	 */
	int gid;
	String pic;
	/**
	 * num is a plain int that defaults to 0, so an absent value reads the same as a real 0.
	 */
	int num;
	int uid;
	int isSvip;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getIs_join() {
		return is_join;
	}

	public void setIs_join(int is_join) {
		this.is_join = is_join;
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

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getStart_time() {
		return start_time;
	}

	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getIsSvip() {
		return isSvip;
	}

	public void setIsSvip(int isSvip) {
		this.isSvip = isSvip;
	}

}
