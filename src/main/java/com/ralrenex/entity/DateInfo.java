/*
 * Response wrapper whose nested d holds a list of Date.DateData, exposed to callers only as its
 * first element.
 */
package com.ralrenex.entity;

import java.util.List;

public class DateInfo extends BaseEntity {

	DateInfoD d;
	
	public static class DateInfoD {
		List<Date.DateData> data;

		public Date.DateData getData() {
			// Returns the first entry, or null when the list is null or empty, so callers must
			// check for null.
			return (null == data || data.size() <= 0)?null:data.get(0);
		}

		public void setData(List<Date.DateData> data) {
			this.data = data;
		}

		@Override
		public String toString() {
			return "DateInfoD [data=" + data + "]";
		}
		
	}

	public DateInfoD getD() {
		return d;
	}

	public void setD(DateInfoD d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "DateInfo [d=" + d + ", s=" + s + "]";
	}

}
