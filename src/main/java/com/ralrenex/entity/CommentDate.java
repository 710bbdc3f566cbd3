package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * CommentDate（服务器数据，字段名即 json 键）
 */
public class CommentDate extends BaseEntity implements Serializable {
	List<CommentDateInfo> list;

	public List<CommentDateInfo> getList() {
		return list;
	}

	public void setList(List<CommentDateInfo> list) {
		this.list = list;
	}

	public static class CommentDateInfo implements Serializable {
		int id;
		int uid;
		String nickname;
		String avatar;
		String msg;
		int time;
		String title;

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

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

}
