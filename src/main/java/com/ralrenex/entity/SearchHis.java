/*
 * Holds one SearchHis entry: a text string, an int id and an int time. Each sits behind a plain
 * getter and setter that do no checks.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * SearchHis（服务器数据，字段名即 json 键）
 */
public class SearchHis extends BaseEntity implements Serializable {
	String text;
	int id;
	int time;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

}
