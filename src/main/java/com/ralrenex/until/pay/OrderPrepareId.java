/*
 * Entity extending BaseEntity whose d field carries a payment order id and a prepay id, both read
 * and written through plain getters and setters.
 */
package com.ralrenex.until.pay;

import com.ralrenex.entity.BaseEntity;

public class OrderPrepareId extends BaseEntity{
	private D d;

	public D getD() {
		return d;
	}
	public void setD(D d) {
		this.d = d;
	}
	
	
	public static final class D{
		private int pay_order_id;
		private String prepay_id;
		public int getPay_order_id() {
			return pay_order_id;
		}
		public void setPay_order_id(int pay_order_id) {
			this.pay_order_id = pay_order_id;
		}
		public String getPrepay_id() {
			return prepay_id;
		}
		public void setPrepay_id(String prepay_id) {
			this.prepay_id = prepay_id;
		}
		
	}
}
