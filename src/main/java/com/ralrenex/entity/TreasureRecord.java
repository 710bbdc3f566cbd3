/*
 * Flat record of create_time, cuid, number, avatar and nickname, each read and written through a
 * matching getter and setter with no checks. Int fields read 0 and strings null until set, so a 0
 * cuid can be either a real value or a missing one.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * TreasureRecord（服务器数据，字段名即 json 键）
 */
public class TreasureRecord extends BaseEntity implements Serializable {
	int create_time;
	int cuid;
	int number;
	String avatar;
	String nickname;

	public int getCreate_time() {
		return create_time;
	}

	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}

	public int getCuid() {
		return cuid;
	}

	public void setCuid(int cuid) {
		this.cuid = cuid;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
