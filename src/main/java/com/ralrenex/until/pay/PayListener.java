package com.ralrenex.until.pay;

/**
 * 支付监听器
 * 
 * 
 */
public interface PayListener {
	/**
	 * Codes passed to onPayStop.
	 */
	int CO_SUCCESS = 1;
	int CO_ERROR = -1;

	/** 支付开始 */
	void onPayStart();

	/** 支付结束 */
	void onPayFinish();

	/**
	 * 支付停止
	 * 
	 * @param code
	 *            错误码
	 * @param prompt
	 *            提示信息
	 */
	void onPayStop(int code, String prompt);
}
