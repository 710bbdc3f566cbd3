/*
 * Neither Encounters nor EncountersD has setters, so d, data and chances are filled only by JSON
 * mapping by field name or by code in this package.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 邂逅：d.data 为一批卡片用户，d.chances 为今天还能打招呼的次数
 */
public class Encounters extends BaseEntity implements Serializable {
	EncountersD d;

	public EncountersD getD() {
		return d;
	}

	public static class EncountersD implements Serializable {
		List<UserInfo> data;
		int chances;

		public List<UserInfo> getData() {
			return data;
		}

		public int getChances() {
			return chances;
		}
	}
}
