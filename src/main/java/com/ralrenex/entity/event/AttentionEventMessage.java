/*
 * Pairs a user id with an int isAttention value. Unlike the entities around it, it does not extend
 * BaseEntity, and it can only be built through its two-argument constructor.
 */
package com.ralrenex.entity.event;

import java.io.Serializable;
import java.util.List;

/**
 * AttentionEventMessage（服务器数据，字段名即 json 键）
 */
public class AttentionEventMessage implements Serializable {
	int userId;
	int isAttention;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}

	/**
	 * Takes isAttention first and userId second, the reverse of the field order, so callers must
	 * not swap them.
	 */
	public AttentionEventMessage(int isAttention, int userId) {
		this.isAttention = isAttention;
		this.userId = userId;
	}
}
