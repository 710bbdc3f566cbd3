/*
 * A flat Gson-mapped record. It holds amounts, counts, status, note, key, and the uid, nickname
 * and avatar of a user, plus timing integers and a grab_record list. Each GrabRecordInfo entry in
 * that list has a user id, nickname, avatar, time, money and is_luck flag. Setters store values
 * unchecked.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * BonusInfo（服务器数据，字段名即 json 键）
 */
public class BonusInfo extends BaseEntity implements Serializable {
	/**
	 * Money, counts and times are plain ints; an absent key leaves 0, which cannot be told apart
	 * from a real zero.
	 */
	int money;
	int num;
	String note;
	int type;
	int reid;
	/**
	 * Strings stay null for absent keys.
	 */
	String key;
	String avatar;
	int uid;
	String nickname;
	int grab_money;
	int status;
	/**
	 * Null when the key is absent. getGrab_record returns this same list rather than a copy, so
	 * edits made through it change the entity.
	 */
	List<GrabRecordInfo> grab_record;
	int time;
	int grab_num;
	int timespace;

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getReid() {
		return reid;
	}

	public void setReid(int reid) {
		this.reid = reid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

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

	public int getGrab_money() {
		return grab_money;
	}

	public void setGrab_money(int grab_money) {
		this.grab_money = grab_money;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<GrabRecordInfo> getGrab_record() {
		return grab_record;
	}

	public void setGrab_record(List<GrabRecordInfo> grab_record) {
		this.grab_record = grab_record;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getGrab_num() {
		return grab_num;
	}

	public void setGrab_num(int grab_num) {
		this.grab_num = grab_num;
	}

	public int getTimespace() {
		return timespace;
	}

	public void setTimespace(int timespace) {
		this.timespace = timespace;
	}

	/**
	 * Must stay Serializable, because serializing a BonusInfo writes every GrabRecordInfo in
	 * grab_record.
	 */
	public static class GrabRecordInfo implements Serializable {
		String avatar;
		/**
		 * Spelled reword_uid exactly as the json key; since Gson maps by field name, renaming it
		 * stops the value from parsing.
		 */
		int reword_uid;
		String nickname;
		int time;
		int money;
		/**
		 * An int rather than a boolean, so a 0/1 json value maps directly.
		 */
		int is_luck;

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public int getReword_uid() {
			return reword_uid;
		}

		public void setReword_uid(int reword_uid) {
			this.reword_uid = reword_uid;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public int getMoney() {
			return money;
		}

		public void setMoney(int money) {
			this.money = money;
		}

		public int getIs_luck() {
			return is_luck;
		}

		public void setIs_luck(int is_luck) {
			this.is_luck = is_luck;
		}

	}

}
