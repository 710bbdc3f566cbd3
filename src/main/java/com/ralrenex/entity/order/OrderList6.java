package com.ralrenex.entity.order;

import com.ralrenex.entity.BaseEntity;

import java.util.List;

/**
 * Same shape as OrderList, except the items reuse OrderDetail6.OrderDetailD; d and data may be
 * null.
 */
public class OrderList6 extends BaseEntity {

	private LList d;

	/**
	 * @return the d
	 */
	public LList getD() {
		return d;
	}

	/**
	 * @param d
	 *            the d to set
	 */
	public void setD(LList d) {
		this.d = d;
	}

	/**
	 * Wrapper for the item list; data is null until it is set.
	 */
	public static class LList {
		private List<OrderDetail6.OrderDetailD> data;

		/**
		 * @return the data
		 */
		public List<OrderDetail6.OrderDetailD> getData() {
			return data;
		}

		/**
		 * @param data
		 *            the data to set
		 */
		public void setData(List<OrderDetail6.OrderDetailD> data) {
			this.data = data;
		}

	}
}
