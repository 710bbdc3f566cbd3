/*
 * Wraps a reply whose d.friends is a list of Friend, each a UserInfo plus sorting and selection
 * fields. The list key here is friends, not data as in similar replies.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的FriendData：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class FriendData extends BaseEntity implements Serializable {
	FriendDataD d;

	public FriendDataD getD() {
		return d;
	}

	public void setD(FriendDataD d) {
		this.d = d;
	}

	public static class FriendDataD implements Serializable {
		List<Friend> friends;

		public List<Friend> getFriends() {
			return friends;
		}

		public void setFriends(List<Friend> friends) {
			this.friends = friends;
		}

	}

}
