/*
 * Typed wrapper over a Bundle for payment extras: price, entry type, order id, subject and body,
 * each stored under a fixed key, plus raw int access by any key. One constructor wraps a given
 * Bundle and writes into it directly; the other starts from an empty one. getBundle returns the
 * underlying Bundle.
 */
package com.ralrenex.until.pay;

import android.os.Bundle;

/**
 * 支付附加信息
 * 
 */
public class PayBundle {
	public static final String EXTRA_CHAT_SERVICES = "fkdkdfnkvxcnk";	//陪聊服务
	
	/**
	 * The typed int getters return this when their key is absent.
	 */
	public final int def_value = -1;
	private final String extra_price;
	private final String extra_pay_entry;
	private final String extra_order_id;
	private final String extra_subject;
	private final String extra_body;
	private Bundle cData;

	public PayBundle(Bundle payBundle) {
		super();
		extra_price = "dsgadaisdgfhda";
		extra_pay_entry = "gdhasugaig";
		extra_order_id = "dsgmadisgra";
		extra_subject = "agarhouohiods";
		extra_body = "lppqmxmsmngdfasg";
		cData = payBundle;
	}

	public PayBundle() {
		super();
		extra_price = "dsgadaisdgfhda";
		extra_pay_entry = "gdhasugaig";
		extra_order_id = "dsgmadisgra";
		extra_subject = "agarhouohiods";
		extra_body = "lppqmxmsmngdfasg";

		cData = new Bundle();
	}

	public Bundle getBundle() {
		return cData;
	}

	/**
	 * 设置支付金额。支付金额由拟定好的价格和折扣共同组成。
	 * 
	 * @param price
	 *            价格
	 * @param discount
	 *            折扣，按百分比计算，为0时不打折
	 */
	public void setPrice(int price, int discount) {
		// A discount of 85 on a price of 200 stores 200 * 0.85 = 170. With 199 the result is
		// 169.15, which the cast truncates to 169. A discount of 0 stores the price unchanged.
		if (discount == 0)
			cData.putInt(extra_price, price);
		else
			cData.putInt(extra_price, (int) (price *( discount * 1.0f / 100)));
	}

	public void setPrice(int price) {
		cData.putInt(extra_price, price);
	}

	public int getPrice() {
		return cData.getInt(extra_price, def_value);
	}

	/**
	 * 通过PayEntry静态常量设置入口类型
	 * 
	 * 
	 * @param payEntry
	 *            通过PayEntry静态常量设置
	 */
	public void setEntry(int payEntry) {
		cData.putInt(extra_pay_entry, payEntry);
	}

	/**
	 * 获取入口类型，对应PayEntry静态常量
	 * 
	 */
	public int getEntry() {
		return cData.getInt(extra_pay_entry, def_value);
	}

	public void setOrderId(int orderId) {
		cData.putInt(extra_order_id, orderId);
	}

	public int getOrderId() {
		return cData.getInt(extra_order_id, def_value);
	}

	public void setSubject(String subject) {
		cData.putString(extra_subject, subject);
	}

	public String getSubject() {
		return cData.getString(extra_subject);
	}

	public void setBody(String body) {
		cData.putString(extra_body, body);
	}

	public String getBody() {
		return cData.getString(extra_body);
	}

	public void putInt(String key, int value) {
		cData.putInt(key, value);
	}

	/**
	 * Unlike the typed getters, a missing key here gives the Bundle default of 0, not -1.
	 */
	public int getInt(String key) {
		return cData.getInt(key);
	}
}
