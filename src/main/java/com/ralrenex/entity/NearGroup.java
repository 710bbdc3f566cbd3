/*
 * Wraps a response whose payload d is a NearGroupD holding a list of GroupInfo. Callers go through
 * getD() and then getData(), and both return null until set.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的NearGroup：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class NearGroup extends BaseEntity implements Serializable {
	NearGroupD d;

	public NearGroupD getD() {
		return d;
	}

	public void setD(NearGroupD d) {
		this.d = d;
	}

	public static class NearGroupD implements Serializable {
		List<GroupInfo> data;

		public List<GroupInfo> getData() {
			return data;
		}

		public void setData(List<GroupInfo> data) {
			this.data = data;
		}

	}

}
