/*
 * Wraps one UploadUserImageD in d, whose only content is an int pid. getD returns null until setD
 * runs, and pid reads 0 until it is set.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的UploadUserImage：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class UploadUserImage extends BaseEntity implements Serializable {
	UploadUserImageD d;

	public UploadUserImageD getD() {
		return d;
	}

	public void setD(UploadUserImageD d) {
		this.d = d;
	}

	public static class UploadUserImageD implements Serializable {
		int pid;

		public int getPid() {
			return pid;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

	}

}
