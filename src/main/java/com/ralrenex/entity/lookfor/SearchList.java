/*
 * Holds d, a SearchListD wrapping a list of UserInfo objects, the same shape that VisitorList
 * uses. The accessors only store the list and return it by reference.
 */
package com.ralrenex.entity.lookfor;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.UserInfo;
import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的SearchList：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class SearchList extends BaseEntity implements Serializable {
	SearchListD d;

	public SearchListD getD() {
		return d;
	}

	public void setD(SearchListD d) {
		this.d = d;
	}

	public static class SearchListD implements Serializable {
		List<UserInfo> data;

		public List<UserInfo> getData() {
			return data;
		}

		public void setData(List<UserInfo> data) {
			this.data = data;
		}

	}

}
