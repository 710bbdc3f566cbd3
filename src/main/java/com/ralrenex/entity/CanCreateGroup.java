/*
 * Wraps a reply whose payload d holds a single int num, read through getD().getNum(); getD()
 * returns null until setD runs or the JSON supplies d.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的CanCreateGroup：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class CanCreateGroup extends BaseEntity implements Serializable {
	CanCreateGroupD d;

	public CanCreateGroupD getD() {
		return d;
	}

	public void setD(CanCreateGroupD d) {
		this.d = d;
	}

	public static class CanCreateGroupD implements Serializable {
		int num;

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

	}

}
