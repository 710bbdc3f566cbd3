/*
 * Response wrapper whose nested d carries a single int count under data.
 */
package com.ralrenex.entity;

public class InvitedNum extends BaseEntity {

	InvitedNumD d;
	
	public static class InvitedNumD {
		/**
		 * Defaults to 0 when never set, so a missing value cannot be told apart from a real zero.
		 */
		int data;

		public int getData() {
			return data;
		}

		public void setData(int data) {
			this.data = data;
		}

		@Override
		public String toString() {
			return "InvitedNumD [data=" + data + "]";
		}
		
	}

	public InvitedNumD getD() {
		return d;
	}

	public void setD(InvitedNumD d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "InvitedNum [d=" + d + ", s=" + s + "]";
	}
	
}
