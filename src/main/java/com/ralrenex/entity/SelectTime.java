/*
 * Holds three strings for one SelectTime entry: title, date and timeDate. They are kept as text,
 * so nothing here parses them or checks that date and timeDate agree.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * SelectTime（服务器数据，字段名即 json 键）
 */
public class SelectTime extends BaseEntity implements Serializable {
	String title;
	String date;
	String timeDate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTimeDate() {
		return timeDate;
	}

	public void setTimeDate(String timeDate) {
		this.timeDate = timeDate;
	}

}
