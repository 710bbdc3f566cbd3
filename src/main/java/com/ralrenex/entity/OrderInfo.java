/*
 * Holds one OrderInfo record from server data: title and content strings plus three ints,
 * create_time, isread and orderid. Each sits behind a plain getter and setter.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * OrderInfo（服务器数据，字段名即 json 键）
 */
public class OrderInfo extends BaseEntity implements Serializable {
	String title;
	int create_time;
	String content;
	/**
	 * isread is an int, not a boolean. This class gives its values no meaning and does no check on
	 * them.
	 */
	int isread;
	int orderid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCreate_time() {
		return create_time;
	}

	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

}
