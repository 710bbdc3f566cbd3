/*
 * Holds one group id from server data; as a plain int with no constructor, it reads 0 until set.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * ImGroup（服务器数据，字段名即 json 键）
 */
public class ImGroup extends BaseEntity implements Serializable {
	int group_id;

	public int getGroup_id() {
		return group_id;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

}
