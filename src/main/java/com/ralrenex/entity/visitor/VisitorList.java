/*
 * Holds d, a VisitorListD wrapping a list of UserInfo objects in the same shape as SearchList. The
 * list is stored and returned by reference and is null until set.
 */
package com.ralrenex.entity.visitor;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.UserInfo;
import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的VisitorList：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class VisitorList extends BaseEntity implements Serializable {
	VisitorListD d;

	public VisitorListD getD() {
		return d;
	}

	public void setD(VisitorListD d) {
		this.d = d;
	}

	public static class VisitorListD implements Serializable {
		List<UserInfo> data;

		public List<UserInfo> getData() {
			return data;
		}

		public void setData(List<UserInfo> data) {
			this.data = data;
		}

	}

}
