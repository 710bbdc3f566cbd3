package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的Point：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class Point extends BaseEntity implements Serializable {
	List<PointInfo> d;

	public List<PointInfo> getD() {
		return d;
	}

	public void setD(List<PointInfo> d) {
		this.d = d;
	}

	public static class PointInfo implements Serializable {

	}

}
