/*
 * Wraps a response whose payload d is a PublishDateD holding one int, sid. Read it with
 * getD().getSid() only after checking that d is not null.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的PublishDate：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class PublishDate extends BaseEntity implements Serializable {
	PublishDateD d;

	public PublishDateD getD() {
		return d;
	}

	public void setD(PublishDateD d) {
		this.d = d;
	}

	public static class PublishDateD implements Serializable {
		int sid;

		public int getSid() {
			return sid;
		}

		public void setSid(int sid) {
			this.sid = sid;
		}

	}

}
