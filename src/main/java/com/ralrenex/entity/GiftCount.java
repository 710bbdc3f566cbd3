/*
 * Wraps d, which holds two int counters, receive and send. Both read 0 when the JSON omits them,
 * so a missing count looks the same as a real zero.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的GiftCount：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class GiftCount extends BaseEntity implements Serializable {
	GiftCountD d;

	public GiftCountD getD() {
		return d;
	}

	public void setD(GiftCountD d) {
		this.d = d;
	}

	public static class GiftCountD implements Serializable {
		int receive;
		int send;

		public int getReceive() {
			return receive;
		}

		public void setReceive(int receive) {
			this.receive = receive;
		}

		public int getSend() {
			return send;
		}

		public void setSend(int send) {
			this.send = send;
		}

	}

}
