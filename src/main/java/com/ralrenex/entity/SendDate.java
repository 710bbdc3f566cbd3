/*
 * Response wrapper whose nested d carries only an int id, which defaults to 0.
 */
package com.ralrenex.entity;

public class SendDate extends BaseEntity {

	SendDateD d;
	
	public static class SendDateD {
		/**
		 * 0 when never set, so callers cannot tell that case apart from a real id of 0.
		 */
		int id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		@Override
		public String toString() {
			return "SendDateD [id=" + id + "]";
		}
		
	}

	public SendDateD getD() {
		return d;
	}

	public void setD(SendDateD d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "SendDate [d=" + d + ", s=" + s + "]";
	}
	
}
