/*
 * Adds two ints, orderid and status, to the fields PushBody already holds. Both stay 0 until their
 * setters run.
 */
package com.ralrenex.entity;

import com.ralrenex.entity.push.PushBody;
import java.io.Serializable;
import java.util.List;

/**
 * OrderPush（服务器数据，字段名即 json 键）
 */
public class OrderPush extends PushBody implements Serializable {
	int orderid;
	int status;

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
