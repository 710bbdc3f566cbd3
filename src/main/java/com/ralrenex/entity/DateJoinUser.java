/*
 * Wraps a list of UserInfo under d.data. DateVisitor and GroupMembers use the same d.data shape
 * with UserInfo and differ only in class names.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 报名、应约的人的列表：s 为状态（1 成功），d.data 为用户
 */
public class DateJoinUser extends BaseEntity implements Serializable {
	DateJoinUserD d;

	public DateJoinUserD getD() {
		return d;
	}

	public void setD(DateJoinUserD d) {
		this.d = d;
	}

	public static class DateJoinUserD implements Serializable {
		List<UserInfo> data;

		public List<UserInfo> getData() {
			return data;
		}

		public void setData(List<UserInfo> data) {
			this.data = data;
		}
	}
}
