/*
 * Carries a nickname, a title and an int snatch_id as a flat record with plain getters and
 * setters. Unset strings read as null and an unset snatch_id reads as 0.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * TreasurePushUser（服务器数据，字段名即 json 键）
 */
public class TreasurePushUser extends BaseEntity implements Serializable {
	String nickname;
	int snatch_id;
	String title;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSnatch_id() {
		return snatch_id;
	}

	public void setSnatch_id(int snatch_id) {
		this.snatch_id = snatch_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
