/*
 * Wraps a single int order_id inside BuyOrderD under d. Both levels use plain accessors, and
 * order_id reads 0 until something sets it.
 */
package com.ralrenex.entity.order;

import com.ralrenex.entity.BaseEntity;
import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的BuyOrder：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class BuyOrder extends BaseEntity implements Serializable {
	BuyOrderD d;

	public BuyOrderD getD() {
		return d;
	}

	public void setD(BuyOrderD d) {
		this.d = d;
	}

	public static class BuyOrderD implements Serializable {
		int order_id;

		public int getOrder_id() {
			return order_id;
		}

		public void setOrder_id(int order_id) {
			this.order_id = order_id;
		}

	}

}
