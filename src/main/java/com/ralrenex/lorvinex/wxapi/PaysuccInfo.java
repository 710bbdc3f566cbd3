/*
 * Holds the text shown on the payment-success screen in a single process-wide instance. It also
 * holds a flag saying whether that screen should appear, and an entry code naming which purchase
 * set the text. Callers fill it through setEmoticon or setVipinfo, and WXPayEntryActivity reads it
 * after a successful WeChat payment. The Context given on first creation is kept for every later
 * string lookup.
 */
package com.ralrenex.lorvinex.wxapi;

import android.content.Context;

import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.vip.TimeCalc;

import java.io.Serializable;

public class PaysuccInfo implements Serializable {
	private static final long serialVersionUID = 5494034014452800989L;
	private static PaysuccInfo paysuccInfo;
	private Context context;

	private boolean zToPayInfo;// 是否需要跳转支付成功页面
	private int zPayEntry = -1;// 标识来充值节至微信支付
	public String title;
	public String primary;
	public String detail;
	public Object object;
	public int arg1;// 额外的1个数据(调用者规定), 可以不赋值
	public int arg2;// 额外的1个数据(调用者规定), 可以不赋值

	private PaysuccInfo(Context context) {
		this.context = context;
	}

	public static PaysuccInfo getInstance(Context context) {
		if (paysuccInfo == null) {
			paysuccInfo = new PaysuccInfo(context);
			paysuccInfo.setDetfault();
		}
		// Every call resets the entry code to -1, so a caller needing the code set by setEmoticon
		// (1) or setVipinfo (2) must read it before calling getInstance again.
		paysuccInfo.setPayEntry(-1);
		return paysuccInfo;
	}

	public boolean isToPayInfo() {
		return zToPayInfo;
	}

	public void setToPayInfo(boolean toPayInfo) {
		this.zToPayInfo = toPayInfo;
	}

	public int getPayEntry() {
		return zPayEntry;
	}

	private void setPayEntry(int payEntry) {
		this.zPayEntry = payEntry;
	}
	
	public void setEmoticon(String pay_id, float price) {
		this.title = context.getString(R.string.buy_success);
		this.primary = context.getString(R.string.buy_success);
		this.detail = context.getString(R.string.buy_detail, pay_id, price);
		this.zPayEntry = 1;
	}
	
	public void setVipinfo(TimeCalc time, float price) {
		this.title = context.getString(R.string.buy_success);
		this.primary = context.getString(R.string.buy_success);
		this.detail = context.getString(R.string.vip_buy_success, time.getMonth(),  time.isDiv() ? time.getMonth() + "个月" : time.getDays() + "天", price);
		this.zPayEntry = 2;
	}

	public void setDetfault() {
		this.title = "支付成功";
		this.primary = "已支付";
		this.detail = "";
		this.zToPayInfo = true;
	}

	public void clear() {
		this.title = null;
		this.primary = null;
		this.detail = null;
		this.zPayEntry = -1;
	}

}
