package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * BaseMessage（服务器数据，字段名即 json 键）
 */
public class BaseMessage extends BaseEntity implements Serializable {
	BaseMessageSystem system;

	public BaseMessageSystem getSystem() {
		return system;
	}

	public void setSystem(BaseMessageSystem system) {
		this.system = system;
	}

	public static class BaseMessageSystem implements Serializable {
		int status;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

	}

}
