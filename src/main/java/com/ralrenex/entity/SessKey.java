/*
 * Wraps a response whose payload d is a SessKeyD holding one string, sesskey. getD().getSesskey()
 * throws a NullPointerException when d was never set.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的SessKey：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class SessKey extends BaseEntity implements Serializable {
	SessKeyD d;

	public SessKeyD getD() {
		return d;
	}

	public void setD(SessKeyD d) {
		this.d = d;
	}

	public static class SessKeyD implements Serializable {
		String sesskey;

		public String getSesskey() {
			return sesskey;
		}

		public void setSesskey(String sesskey) {
			this.sesskey = sesskey;
		}

	}

}
