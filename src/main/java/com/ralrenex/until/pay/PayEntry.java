/*
 * Integer codes for the payment entry type, stored by PayBundle.setEntry. UNDEFINED equals
 * PayBundle's -1 default for a missing entry.
 */
package com.ralrenex.until.pay;

/**
 * 销售类型
 * 
 */
public class PayEntry {
	public static final int UNDEFINED = -1;
	public static final int EMOTION = 1;
	public static final int VIP = 2;
	public static final int EXTEND = 5;
	public static final int RECHARGE = 4;
	public static final int CHAT = 11;	//陪聊
	public static final int RENT = 12;	//租聊
	public static final int SERVICE_ORDER = 13;	//服务费订单
}
