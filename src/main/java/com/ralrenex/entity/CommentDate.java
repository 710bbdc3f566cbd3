/*
 * Carries a list of CommentDateInfo entries. Each entry has getters but no setters, so its values
 * come from JSON mapping by field name or from code in this package.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 约评：别人在我的约会下的评论，list 为评论，每条带约会的 id 和说明
 */
public class CommentDate extends BaseEntity implements Serializable {
	/**
	 * list stays null when the JSON has no list key.
	 */
	List<CommentDateInfo> list;

	public List<CommentDateInfo> getList() {
		return list;
	}

	public void setList(List<CommentDateInfo> list) {
		this.list = list;
	}

	public static class CommentDateInfo implements Serializable {
		int id;
		int commid;
		int uid;
		String nickname;
		String avatar;
		String msg;
		/**
		 * time is an int: a seconds count fits until 2038, but a milliseconds count would
		 * overflow.
		 */
		int time;
		String remark;

		public int getId() {
			return id;
		}

		public int getCommid() {
			return commid;
		}

		public String getNickname() {
			return nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getMsg() {
			return msg;
		}

		public int getTime() {
			return time;
		}

		public String getRemark() {
			return remark;
		}
	}
}
