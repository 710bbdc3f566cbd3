/*
 * Wraps a reply whose d is a single Date object, the same type that DateList carries in its list.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的DateDetail：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class DateDetail extends BaseEntity implements Serializable {
	Date d;

	public Date getD() {
		return d;
	}

	public void setD(Date d) {
		this.d = d;
	}

}
