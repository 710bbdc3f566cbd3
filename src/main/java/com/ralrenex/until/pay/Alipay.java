/*
 * pay tells the listener the payment has started, builds a quoted key="value" order string, and
 * runs the blocking PayTask on a new thread. The result is posted back to the main thread, where
 * onResult reads resultStatus and memo and reports either finish or stop.
 */
package com.ralrenex.until.pay;

import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

/**
 * 支付宝支付：按订单号发起支付宝客户端支付，结果通过 PayListener 返回。
 */
public class Alipay extends BasePay {
	/** 支付宝返回的支付成功状态码 */
	private static final String STATUS_SUCCESS = "9000";

	/**
	 * A main-looper handler, so the listener callbacks run on the UI thread even though PayTask
	 * runs on a worker thread.
	 */
	private Handler zHandler = new Handler(Looper.getMainLooper());

	public Alipay(LorvinexBaseActivity baseActivity, PayListener payListener) {
		super(baseActivity, payListener);
	}

	public Alipay(LorvinexBaseActivity baseActivity) {
		super(baseActivity);
	}

	/**
	 * @param subject 商品名称
	 * @param body 商品描述
	 * @param price 金额（元）
	 * @param orderId 支付订单号
	 */
	public void pay(String subject, String body, String price, int orderId) {
		getPayListener().onPayStart();
		final String orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + price + "\"";
		// PayTask.pay blocks until the Alipay client returns, so it must not run on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(getBaseActivity()).pay(orderInfo, true);
				zHandler.post(new Runnable() {
					@Override
					public void run() {
						onResult(result);
					}
				});
			}
		}).start();
	}

	private void onResult(String result) {
		String status = getValue(result, "resultStatus");
		if (STATUS_SUCCESS.equals(status)) {
			getPayListener().onPayFinish();
		} else {
			String memo = getValue(result, "memo");
			getPayListener().onPayStop(PayListener.CO_ERROR, memo == null || memo.length() == 0 ? "支付失败" : memo);
		}
	}

	/** 从 key={value};key={value} 形式的结果中取值 */
	private static String getValue(String result, String key) {
		if (result == null) {
			return null;
		}
		for (String part : result.split(";")) {
			if (part.startsWith(key + "={") && part.endsWith("}")) {
				// For "resultStatus={9000}" with key "resultStatus", the substring skips the key
				// plus "={" and drops the closing brace, giving "9000".
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return null;
	}
}
