/*
 * Pairs an int type with a String content. CustomerServerMessageInfoMsg declares the same two
 * fields, but the two classes are unrelated types.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * CustomerServerMessage（服务器数据，字段名即 json 键）
 */
public class CustomerServerMessage extends BaseEntity implements Serializable {
	int type;
	String content;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
