/*
 * Response entity extending BaseEntity whose d field wraps a list of GrouponInfo.Groupon items,
 * reached through getD().getData().
 */
package com.ralrenex.entity.groupon;

import com.ralrenex.entity.BaseEntity;

import java.util.List;

public class ZeroGrouponList extends BaseEntity {

	/**
	 * Null until setD is called, so callers of getD().getData() must check both levels for null.
	 */
	private LList d;

	public LList getD() {
		return d;
	}

	public void setD(LList d) {
		this.d = d;
	}

	public static class LList {
		private List<GrouponInfo.Groupon> data;

		public List<GrouponInfo.Groupon> getData() {
			return data;
		}

		public void setData(List<GrouponInfo.Groupon> data) {
			this.data = data;
		}

	}
}
