/*
 * Serializable argument holder that XyReportActivity reads under ARGUMENTS. It carries the target
 * id, a long tribleId, isAngel and a type.
 */
package com.ralrenex.lorvinex.report;

import java.io.Serializable;

public class ReportUtil implements Serializable {
	/**
	 * In XyReportActivity, feedback switches to feedback mode, user enables the block option, and
	 * group sends tribleId as the id.
	 */
	public static final int TYPE_FEED_BACK = 5;
	public static final int TYPE_RENTAL = 4;
	public static final int TYPE_GROUP = 3;
	public static final int TYPE_QQ = 2;
	public static final int TYPE_USER = 1;
	int id;
	long tribleId;
	int isAngel;
	public int getIsAngel() {
		return isAngel;
	}

	public void setIsAngel(int isAngel) {
		this.isAngel = isAngel;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getTribleId() {
		return tribleId;
	}

	public void setTribleId(long tribleId) {
		this.tribleId = tribleId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	int type;
}
