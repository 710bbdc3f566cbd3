/*
 * Wraps a single int gid inside OpenGroupD under d. getD returns null until it is set, and gid
 * reads 0 until it is set, so a 0 cannot be told from a missing value.
 */
package com.ralrenex.entity.groupon;

import com.ralrenex.entity.BaseEntity;
import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的OpenGroup：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class OpenGroup extends BaseEntity implements Serializable {
	OpenGroupD d;

	public OpenGroupD getD() {
		return d;
	}

	public void setD(OpenGroupD d) {
		this.d = d;
	}

	public static class OpenGroupD implements Serializable {
		int gid;

		public int getGid() {
			return gid;
		}

		public void setGid(int gid) {
			this.gid = gid;
		}

	}

}
