/*
 * A response wrapper whose d is an OpenInfo: a user's id, nickname and avatar, with type,
 * action_status and time integers.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的Bonus：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class Bonus extends BaseEntity implements Serializable {
	/**
	 * Null when the response omits d.
	 */
	OpenInfo d;

	public OpenInfo getD() {
		return d;
	}

	public void setD(OpenInfo d) {
		this.d = d;
	}

	/**
	 * Static and Serializable, so Gson can build it and it is serialized along with Bonus.
	 */
	public static class OpenInfo implements Serializable {
		int uid;
		String nickname;
		String avatar;
		int type;
		int action_status;
		int time;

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

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getAction_status() {
			return action_status;
		}

		public void setAction_status(int action_status) {
			this.action_status = action_status;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

	}

}
