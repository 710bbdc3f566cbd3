/*
 * Holds d, an AutoTextListD whose only content is a list of strings. The list is stored and
 * returned by reference and stays null until setData runs.
 */
package com.ralrenex.entity.lookfor;

import com.ralrenex.entity.BaseEntity;
import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的AutoTextList：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class AutoTextList extends BaseEntity implements Serializable {
	AutoTextListD d;

	public AutoTextListD getD() {
		return d;
	}

	public void setD(AutoTextListD d) {
		this.d = d;
	}

	public static class AutoTextListD implements Serializable {
		List<String> data;

		public List<String> getData() {
			return data;
		}

		public void setData(List<String> data) {
			this.data = data;
		}

	}

}
