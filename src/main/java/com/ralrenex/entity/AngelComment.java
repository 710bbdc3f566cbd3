/*
 * A response wrapper parsed by Gson, whose d holds a list of comment entries. Each entry has a
 * commenter id, nickname, avatar, time, message, point and id. Both nested classes are
 * Serializable because Java serialization of the outer object walks into them.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的AngelComment：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class AngelComment extends BaseEntity implements Serializable {
	/**
	 * Stays null when the response has no d key, so check it before reading.
	 */
	AngelCommentD d;

	public AngelCommentD getD() {
		return d;
	}

	public void setD(AngelCommentD d) {
		this.d = d;
	}

	public static class AngelCommentInfo implements Serializable {
		/**
		 * Missing keys leave the ints at 0 and the strings null.
		 */
		String avatar;
		int cuid;
		String nickname;
		int time;
		String msg;
		int point;
		int id;

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public int getCuid() {
			return cuid;
		}

		public void setCuid(int cuid) {
			this.cuid = cuid;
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

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public int getPoint() {
			return point;
		}

		public void setPoint(int point) {
			this.point = point;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

	}

	public static class AngelCommentD implements Serializable {
		/**
		 * Null when the json lacks a data key; no empty list is substituted.
		 */
		List<AngelCommentInfo> data;

		public List<AngelCommentInfo> getData() {
			return data;
		}

		public void setData(List<AngelCommentInfo> data) {
			this.data = data;
		}

	}

}
