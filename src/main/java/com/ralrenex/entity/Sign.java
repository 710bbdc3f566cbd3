/*
 * Response wrapper nested as d, then data, then a SignData holding is_sign and continues_num.
 */
package com.ralrenex.entity;

public class Sign extends BaseEntity {

	SignD d;
	
	/**
	 * Both values are ints that default to 0 when never set.
	 */
	public static class SignData {
		int is_sign;
		int continues_num;
		
		public int getIs_sign() {
			return is_sign;
		}
		public void setIs_sign(int is_sign) {
			this.is_sign = is_sign;
		}
		public int getContinues_num() {
			return continues_num;
		}
		public void setContinues_num(int continues_num) {
			this.continues_num = continues_num;
		}
		@Override
		public String toString() {
			return "SignData [is_sign=" + is_sign + ", continues_num=" + continues_num + "]";
		}
		
	}
	
	/**
	 * Middle level that only carries the SignData under the name data, which is null until set.
	 */
	public static class SignD {
		SignData data;

		public SignData getData() {
			return data;
		}

		public void setData(SignData data) {
			this.data = data;
		}

		@Override
		public String toString() {
			return "SignD [data=" + data + "]";
		}
		
	}

	public SignD getD() {
		return d;
	}

	public void setD(SignD d) {
		this.d = d;
	}

	@Override
	public String toString() {
		// Nested toString calls print SignD and its SignData, followed by the inherited s.
		return "Sign [d=" + d + ", s=" + s + "]";
	}
	
}
