package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的Forbin：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class Forbin extends BaseEntity implements Serializable {
	ForbinD d;

	public ForbinD getD() {
		return d;
	}

	public void setD(ForbinD d) {
		this.d = d;
	}

	public static class ForbinD implements Serializable {
		int from;
		int to;

		public int getFrom() {
			return from;
		}

		public void setFrom(int from) {
			this.from = from;
		}

		public int getTo() {
			return to;
		}

		public void setTo(int to) {
			this.to = to;
		}

	}

}
