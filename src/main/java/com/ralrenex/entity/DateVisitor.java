package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的DateVisitor：s 为状态（1 成功），err_str 为出错信息，d 为数据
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
