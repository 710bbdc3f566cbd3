package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的GroupMembers：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class GroupMembers extends BaseEntity implements Serializable {
	GroupMembersD d;

	public GroupMembersD getD() {
		return d;
	}

	public void setD(GroupMembersD d) {
		this.d = d;
	}

	public static class GroupMembersD implements Serializable {
		List<UserInfo> data;

		public List<UserInfo> getData() {
			return data;
		}

		public void setData(List<UserInfo> data) {
			this.data = data;
		}

	}

}
