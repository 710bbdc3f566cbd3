/*
 * Holds the avatar, uid and nickname of one ServiceAccount, each behind a plain getter and setter.
 * uid starts at 0 and the strings start as null until set.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * ServiceAccount（服务器数据，字段名即 json 键）
 */
public class ServiceAccount extends BaseEntity implements Serializable {
	String avatar;
	int uid;
	String nickname;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
