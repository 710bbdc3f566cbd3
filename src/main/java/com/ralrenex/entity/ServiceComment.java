/*
 * Wraps a response whose payload d is a ServiceCommentD holding a list of CommentInfo entries.
 * Reaching one entry takes getD(), then getData(), then an index, and each step may yield null or
 * an empty list.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的ServiceComment：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class ServiceComment extends BaseEntity implements Serializable {
	ServiceCommentD d;

	public ServiceCommentD getD() {
		return d;
	}

	public void setD(ServiceCommentD d) {
		this.d = d;
	}

	/**
	 * Each CommentInfo carries its own nickname and avatar beside cuid, so the entry holds those
	 * values without a separate lookup by that id.
	 */
	public static class CommentInfo implements Serializable {
		int id;
		int time;
		String msg;
		/**
		 * point is an int with no range check here, so any value the server sends is kept as it
		 * is.
		 */
		int point;
		int cuid;
		String nickname;
		String avatar;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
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

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

	}

	public static class ServiceCommentD implements Serializable {
		List<CommentInfo> data;

		public List<CommentInfo> getData() {
			return data;
		}

		public void setData(List<CommentInfo> data) {
			this.data = data;
		}

	}

}
