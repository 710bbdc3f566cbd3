package com.ralrenex.until.pay;

/**
 * 具体支付渠道代码
 */
public class PayWay {
	/** 钱包 */
	public static final int WALLET = 1;
	/** 支付宝 */
	public static final int ALIPAY = 2;
	/** 微信支付 */
	public static final int WEIXIN = 3;
}
