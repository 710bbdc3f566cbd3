/*
 * ExchangeInfo subclasses Present.PresentInfo, so one record carries the gift fields plus contact,
 * address and time. It has getters only, so values come from mapping.
 */
package com.ralrenex.entity;

/**
 * 兑换详情（jifen/exchangeInfo）：d 为一条兑换记录，礼品字段同 Present.PresentInfo（price 为花掉的积分），
 * 另有联系人、收货地址和兑换时间（秒）
 */
public class ExchangeDetail extends BaseEntity {
	ExchangeInfo d;

	public ExchangeInfo getD() {
		return d;
	}

	public static class ExchangeInfo extends Present.PresentInfo {
		String contact;
		String address;
		int time;

		public String getContact() {
			return contact;
		}

		public String getAddress() {
			return address;
		}

		public int getTime() {
			return time;
		}
	}
}
