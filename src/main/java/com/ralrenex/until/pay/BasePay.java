/*
 * Base for payment classes that holds the activity and the listener to report to, and exposes both
 * to subclasses.
 */
package com.ralrenex.until.pay;

import com.ralrenex.lorvinex.LorvinexBaseActivity;

/**
 * 支付基类
 * 
 */
public class BasePay {
	private LorvinexBaseActivity zBaseActivity;
	private PayListener zPayListener;

	/**
	 * Both arguments must be non-null, or construction fails with NullPointerException.
	 */
	public BasePay(LorvinexBaseActivity baseActivity, PayListener payListener) {
		super();
		if (baseActivity == null) {
			throw new NullPointerException("构造BasePay的参数baseActivity不能为空！");
		}
		if (payListener == null) {
			throw new NullPointerException("构造BasePay的参数payListener不能为空！");
		}
		zBaseActivity = baseActivity;
		zPayListener = payListener;
	}

	/**
	 * The activity must itself implement PayListener and serves as the listener. Null gives
	 * NullPointerException; any other type gives ClassCastException.
	 */
	public BasePay(LorvinexBaseActivity baseActivity) {
		super();
		zBaseActivity = baseActivity;
		if (zBaseActivity == null) {
			throw new NullPointerException("构造BasePay的参数baseActivity不能为空！");
		}
		if (!(zBaseActivity instanceof PayListener)) {
			throw new ClassCastException("构造BasePay的参数baseActivity必须实现PayListener接口！");
		}
		zPayListener = (PayListener) zBaseActivity;
	}

	protected LorvinexBaseActivity getBaseActivity(){
		return zBaseActivity;
	}
	
	protected PayListener getPayListener() {
		return zPayListener;
	}
}
