/*
 * Wraps a response whose payload d is a NoticeResponeD made of four int fields: commid, size, ac
 * and status.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的NoticeRespone：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class NoticeRespone extends BaseEntity implements Serializable {
	NoticeResponeD d;

	public NoticeResponeD getD() {
		return d;
	}

	public void setD(NoticeResponeD d) {
		this.d = d;
	}

	/**
	 * All four fields are plain ints, so an absent value reads as 0 and cannot be told apart from
	 * a real 0. This class gives none of the values a meaning.
	 */
	public static class NoticeResponeD implements Serializable {
		int commid;
		int size;
		int ac;
		int status;

		public int getCommid() {
			return commid;
		}

		public void setCommid(int commid) {
			this.commid = commid;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}

		public int getAc() {
			return ac;
		}

		public void setAc(int ac) {
			this.ac = ac;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

	}

}
