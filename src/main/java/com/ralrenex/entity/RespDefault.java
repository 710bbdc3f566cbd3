package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * RespDefault（服务器数据，字段名即 json 键）
 */
public class RespDefault extends BaseEntity implements Serializable {
	boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
