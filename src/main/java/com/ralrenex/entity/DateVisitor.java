/*
 * Same d.data list-of-UserInfo shape as DateJoinUser. The setters replace d and data as a whole
 * and never merge lists.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 看过约会的人的列表：s 为状态（1 成功），d.data 为用户
 */
public class DateVisitor extends BaseEntity implements Serializable {
	DateVisitorD d;

	public DateVisitorD getD() {
		return d;
	}

	public void setD(DateVisitorD d) {
		this.d = d;
	}

	public static class DateVisitorD implements Serializable {
		List<UserInfo> data;

		public List<UserInfo> getData() {
			return data;
		}

		public void setData(List<UserInfo> data) {
			this.data = data;
		}
	}
}
