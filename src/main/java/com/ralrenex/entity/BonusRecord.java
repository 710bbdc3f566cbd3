/*
 * Wraps a list of BonusInfo.GrabRecordInfo grab records in d beside the inherited status fields;
 * BonusRecordD prints its list.
 */
package com.ralrenex.entity;

import java.util.List;

//抢红包记录
public class BonusRecord extends BaseEntity {
	BonusRecordD d;

	public BonusRecordD getD() {
		return d;
	}

	public void setD(BonusRecordD d) {
		this.d = d;
	}

	@Override
	public String toString() {
		// Reads field s directly, so printing never triggers the refresh that getS does.
		return "BonusRecord [d=" + d + ", s=" + s + ", err_str=" + err_str + "]";
	}

	public static class BonusRecordD {
		List<BonusInfo.GrabRecordInfo> data;

		public List<BonusInfo.GrabRecordInfo> getData() {
			return data;
		}

		public void setData(List<BonusInfo.GrabRecordInfo> data) {
			this.data = data;
		}

		@Override
		public String toString() {
			return "BonusRecordD [data=" + data + "]";
		}

	}

}
