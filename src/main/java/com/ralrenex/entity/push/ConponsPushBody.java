/*
 * Adds one int type field with plain accessors to what PushBody already holds.
 */
package com.ralrenex.entity.push;

import java.io.Serializable;
import java.util.List;

/**
 * ConponsPushBody（服务器数据，字段名即 json 键）
 */
public class ConponsPushBody extends PushBody implements Serializable {
	int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
