/*
 * d is read only through getters. from and to read 0 when the reply omits those keys, and d itself
 * stays null if absent.
 */
package com.ralrenex.entity;

import java.io.Serializable;

/**
 * 屏蔽状态：s 为 1 时已拉黑；s 为 -4 时未拉黑，d 里 from/to 为 1 表示不收对方消息/对方不收我的消息
 */
public class Forbin extends BaseEntity implements Serializable {
	ForbinD d;

	public ForbinD getD() {
		return d;
	}

	public static class ForbinD implements Serializable {
		int from;
		int to;

		public int getFrom() {
			return from;
		}

		public int getTo() {
			return to;
		}
	}
}
