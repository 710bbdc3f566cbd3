/*
 * Holds the type and name strings of one KuaiDi entry. Both are plain fields with unchecked
 * getters and setters, and both start as null.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * KuaiDi（服务器数据，字段名即 json 键）
 */
public class KuaiDi extends BaseEntity implements Serializable {
	String type;
	String name;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
