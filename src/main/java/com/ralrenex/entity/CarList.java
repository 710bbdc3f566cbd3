/*
 * Wraps a list of CarInfo entries in d alongside the inherited status fields; toString reads s
 * directly, so printing skips the refresh that getS performs.
 */
package com.ralrenex.entity;

import java.util.List;

public class CarList extends BaseEntity {
	
	CarListD d;

	public CarListD getD() {
		return d;
	}

	public void setD(CarListD d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "CarList [d=" + d + ", s=" + s + ", err_str=" + err_str + "]";
	}
	
	public static class CarListD {
		List<CarInfo> data;

		public List<CarInfo> getData() {
			return data;
		}

		public void setData(List<CarInfo> data) {
			this.data = data;
		}

		@Override
		public String toString() {
			return "CarListD [data=" + data + "]";
		}
		
	}
	
}
