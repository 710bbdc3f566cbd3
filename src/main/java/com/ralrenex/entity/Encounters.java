package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的Encounters：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class Encounters extends BaseEntity implements Serializable {
	EncountersD d;

	public EncountersD getD() {
		return d;
	}

	public void setD(EncountersD d) {
		this.d = d;
	}

	public static class EncountersD implements Serializable {
		List<UserInfo> data;

		public List<UserInfo> getData() {
			return data;
		}

		public void setData(List<UserInfo> data) {
			this.data = data;
		}

	}

}
