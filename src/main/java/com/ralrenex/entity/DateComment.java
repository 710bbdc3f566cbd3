/*
 * Models a reply whose d.data lists DateCommentInfo entries. Each entry pairs a commenter (uid,
 * nickname, avatar, sex, born_year) with msg and time, and may name a second party through touid
 * and tonickname. Numeric fields are ints that read 0 when absent, and strings read null. Every
 * field has a getter and a setter, so the object can be built by JSON mapping or by hand.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的DateComment：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class DateComment extends BaseEntity implements Serializable {
	DateCommentD d;

	public DateCommentD getD() {
		return d;
	}

	public void setD(DateCommentD d) {
		this.d = d;
	}

	public static class DateCommentInfo implements Serializable {
		int uid;
		String nickname;
		String msg;
		int sex;
		int commid;
		/**
		 * born_year is the raw year; no age is computed here.
		 */
		int born_year;
		/**
		 * time is an int: as seconds it fits until 2038, as milliseconds it would overflow.
		 */
		int time;
		/**
		 * touid and tonickname form a second party beside uid and nickname. When the JSON omits
		 * them, touid reads 0 and tonickname reads null.
		 */
		int touid;
		String tonickname;
		String avatar;
		/**
		 * auth_flag and isSvip are int flags rather than booleans, so testing them for nonzero is
		 * up to the reader.
		 */
		int auth_flag;
		int isSvip;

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

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public int getCommid() {
			return commid;
		}

		public void setCommid(int commid) {
			this.commid = commid;
		}

		public int getBorn_year() {
			return born_year;
		}

		public void setBorn_year(int born_year) {
			this.born_year = born_year;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public int getTouid() {
			return touid;
		}

		public void setTouid(int touid) {
			this.touid = touid;
		}

		public String getTonickname() {
			return tonickname;
		}

		public void setTonickname(String tonickname) {
			this.tonickname = tonickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public int getAuth_flag() {
			return auth_flag;
		}

		public void setAuth_flag(int auth_flag) {
			this.auth_flag = auth_flag;
		}

		public int getIsSvip() {
			return isSvip;
		}

		public void setIsSvip(int isSvip) {
			this.isSvip = isSvip;
		}

	}

	/**
	 * getD().getData() may be null at either level when keys are missing.
	 */
	public static class DateCommentD implements Serializable {
		List<DateCommentInfo> data;

		public List<DateCommentInfo> getData() {
			return data;
		}

		public void setData(List<DateCommentInfo> data) {
			this.data = data;
		}

	}

}
