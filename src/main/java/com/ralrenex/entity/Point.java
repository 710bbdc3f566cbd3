/*
 * Response whose list d holds PointInfo records (jifen, time, extra). Only getters exist, so the
 * fields are filled by code in this package or by reflection.
 */
package com.ralrenex.entity;

import java.util.List;

/**
 * 积分明细：s 为状态（1 成功），d 为记录（积分增减、时间、说明）
 */
public class Point extends BaseEntity {

	List<PointInfo> d;

	public List<PointInfo> getD() {
		return d;
	}

	public static class PointInfo {
		int jifen;
		int time;
		String extra;

		public int getJifen() {
			return jifen;
		}

		public int getTime() {
			return time;
		}

		public String getExtra() {
			return extra;
		}
	}
}
