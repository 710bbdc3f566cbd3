/*
 * Flat record of avatar, nickname, cuid and my_sn_total with plain accessors and no validation.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * TreasureWinner（服务器数据，字段名即 json 键）
 */
public class TreasureWinner extends BaseEntity implements Serializable {
	String avatar;
	String nickname;
	int cuid;
	/**
	 * Kept as int, unlike the String field of the same name in TreasureOrderD.
	 */
	int my_sn_total;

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

	public int getCuid() {
		return cuid;
	}

	public void setCuid(int cuid) {
		this.cuid = cuid;
	}

	public int getMy_sn_total() {
		return my_sn_total;
	}

	public void setMy_sn_total(int my_sn_total) {
		this.my_sn_total = my_sn_total;
	}

}
