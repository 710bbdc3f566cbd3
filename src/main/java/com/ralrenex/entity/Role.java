/*
 * Identity for one side of a conversation. equals and hashCode use only id and type, so two Role
 * objects with the same pair count as the same key in a map or set, even when nickname, avatar or
 * the member fields differ.
 */
package com.ralrenex.entity;

import java.io.Serializable;

/**
 * 会话的一方：用户（UserInfo）或群组（GroupInfoProxy）共有的 id、类型、昵称、头像与会员信息
 */
public class Role extends BaseEntity implements Serializable {

	int id;
	int type;
	String nickname;
	String avatar;
	int isvip;
	int isSvip;
	int auth_flag;
	/* 会员开始、结束时间（秒） */
	int start_time;
	int end_time;
	/**
	 * endtime is a separate field from end_time. The two are never synced here, so setting one
	 * leaves the other unchanged.
	 */
	int endtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public int getIsvip() {
		return isvip;
	}

	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}

	public int getIsSvip() {
		return isSvip;
	}

	public void setIsSvip(int isSvip) {
		this.isSvip = isSvip;
	}

	public int getAuth_flag() {
		return auth_flag;
	}

	public void setAuth_flag(int auth_flag) {
		this.auth_flag = auth_flag;
	}

	public int getStart_time() {
		return start_time;
	}

	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}

	public int getEnd_time() {
		return end_time;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}

	public int getEndtime() {
		return endtime;
	}

	public void setEndtime(int endtime) {
		this.endtime = endtime;
	}

	/** 同类型、同 id 即同一方（用作会话、队列的键） */
	@Override
	public boolean equals(Object o) {
		// instanceof admits any subclass, so subclass objects with the same id and type count as
		// equal. A null argument fails instanceof and returns false.
		if (!(o instanceof Role)) {
			return false;
		}
		Role other = (Role) o;
		return getId() == other.getId() && getType() == other.getType();
	}

	@Override
	public int hashCode() {
		// Example: type 1, id 5 gives 1*31+5 = 36. Equal roles always share a hash, but type 0
		// with id 36 gives the same 36.
		return getType() * 31 + getId();
	}
}
