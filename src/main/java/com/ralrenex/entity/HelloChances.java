package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的HelloChances：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class HelloChances extends BaseEntity implements Serializable {
	String d;

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

}
