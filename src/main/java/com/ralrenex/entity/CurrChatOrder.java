/*
 * Holds d with an order id, a status, and a start and an end time, all ints with public accessors.
 */
package com.ralrenex.entity;

public class CurrChatOrder extends BaseEntity {

	CurrChatOrderD d;

	public CurrChatOrderD getD() {
		return d;
	}

	public void setD(CurrChatOrderD d) {
		this.d = d;
	}

	/**
	 * Not the same type as CheckChat.CurrentChatOrder. It has orderid instead of id and a single
	 * time pair, so values must be copied field by field between them.
	 */
	static public class CurrChatOrderD{
		int end_time;
		int orderid;
		int start_time;
		int status;

		public int getEnd_time() {
			return end_time;
		}

		public void setEnd_time(int end_time) {
			this.end_time = end_time;
		}

		public int getOrderid() {
			return orderid;
		}

		public void setOrderid(int orderid) {
			this.orderid = orderid;
		}

		public int getStart_time() {
			return start_time;
		}

		public void setStart_time(int start_time) {
			this.start_time = start_time;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
