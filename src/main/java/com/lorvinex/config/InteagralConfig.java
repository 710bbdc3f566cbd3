/*
 * Maps codes to Chinese labels: record type codes, exchange order states (and sets a matching text
 * color on a TextView), and error codes. Each method builds a new HashMap on every call and
 * returns null for any code it does not list.
 */
package com.lorvinex.config;

import android.widget.TextView;

import com.ralrenex.lorvinex.BaseActivity2;
import com.ralrenex.lorvinex.R;

import java.util.HashMap;
import java.util.Map;

public class InteagralConfig {

	public static String InteagraString(int type) {
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(0, "系统奖励");
		map.put(1, "兑换积分");
		map.put(-1, "兑换礼品");
		return map.get(type);
	}

	public static String getExchang(int num, TextView text,BaseActivity2 activity) {
		// Colors and labels share the codes 0 to 3, and codes 0 and 3 both use orange. Any other
		// num leaves the text color unchanged and returns null.
		switch (num) {
		case 0:
			text.setTextColor(activity.getResources().getColor(R.color.orange));
			break;
		case 1:
			text.setTextColor(activity.getResources().getColor(R.color.green));
			break;
		case 2:
			text.setTextColor(activity.getResources().getColor(R.color.text_shallow_content));
			break;
		case 3:
			text.setTextColor(activity.getResources().getColor(R.color.orange));
			break;
		}
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(0, "待发货");
		map.put(1, "已发货");
		map.put(2, "已兑换");
		map.put(3, "缺货");
		return map.get(num);
	}

	/**
	 * Only the codes 0 to -4 have messages; anything else returns null.
	 */
	public static String getDetail(int id) {
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(0, "系统错误");
		map.put(-1, "没有登录");
		map.put(-2, "sesskey过期");
		map.put(-3, "订单号有误");
		map.put(-4, "ields错误");
		return map.get(id);
	}
}
