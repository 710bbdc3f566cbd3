/*
 * Wraps a list of Date objects under d.data. A reply for one date uses DateDetail instead, whose d
 * is a single Date rather than a list.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的DateList：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class DateList extends BaseEntity implements Serializable {
	DateListD d;

	public DateListD getD() {
		return d;
	}

	public void setD(DateListD d) {
		this.d = d;
	}

	public static class DateListD implements Serializable {
		List<Date> data;

		public List<Date> getData() {
			return data;
		}

		public void setData(List<Date> data) {
			this.data = data;
		}

	}

}
