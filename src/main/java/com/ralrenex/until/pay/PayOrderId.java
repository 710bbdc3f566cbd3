/*
 * Entity extending BaseEntity whose d field carries a payment order id, an order id and a prepay
 * id, each read and written through plain getters and setters.
 */
package com.ralrenex.until.pay;

import com.ralrenex.entity.BaseEntity;

public class PayOrderId extends BaseEntity{
	private D d;

	public D getD() {
		return d;
	}
	public void setD(D d) {
		this.d = d;
	}
	
	
	public static final class D{
		private int pay_order_id;
		/**
		 * Stored separately from pay_order_id; nothing in this class links the two values.
		 */
		private int orderid;
		private String prepay_id;
		public int getPay_order_id() {
			return pay_order_id;
		}
		public void setPay_order_id(int pay_order_id) {
			this.pay_order_id = pay_order_id;
		}
		public int getOrderid() {
			return orderid;
		}
		public void setOrderid(int orderid) {
			this.orderid = orderid;
		}
		public String getPrepay_id() {
			return prepay_id;
		}
		public void setPrepay_id(String prepay_id) {
			this.prepay_id = prepay_id;
		}
	}
}
