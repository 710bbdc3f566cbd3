/*
 * A response wrapper whose d holds a single int sid; a missing d gives null, and a missing sid
 * gives 0.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的BaseId：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class BaseId extends BaseEntity implements Serializable {
	BaseIdD d;

	public BaseIdD getD() {
		return d;
	}

	public void setD(BaseIdD d) {
		this.d = d;
	}

	public static class BaseIdD implements Serializable {
		int sid;

		public int getSid() {
			return sid;
		}

		public void setSid(int sid) {
			this.sid = sid;
		}

	}

}
