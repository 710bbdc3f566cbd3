/*
 * Wraps a response whose payload d is an IsVipD holding two ints, start_time and end_time. Callers
 * reach them through getD(), which returns null until d is set, so check it before reading either
 * value.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的IsVip：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class IsVip extends BaseEntity implements Serializable {
	IsVipD d;

	public IsVipD getD() {
		return d;
	}

	public void setD(IsVipD d) {
		this.d = d;
	}

	public static class IsVipD implements Serializable {
		int start_time;
		int end_time;

		public int getStart_time() {
			return start_time;
		}

		public void setStart_time(int start_time) {
			this.start_time = start_time;
		}

		public int getEnd_time() {
			return end_time;
		}

		public void setEnd_time(int end_time) {
			this.end_time = end_time;
		}

	}

}
