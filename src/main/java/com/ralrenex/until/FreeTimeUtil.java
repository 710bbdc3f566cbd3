/*
 * Each key is a separate bit, so a set of choices fits in one int, e.g. 5 means weekends and
 * daytime.
 */
package com.ralrenex.until;

import android.util.SparseArray;

/**
 * 常用空闲时间：每个标志位一项，与空闲时间选择列表的顺序相同（第 i 项是 2 的 i 次方）
 */
public class FreeTimeUtil {

	public static final SparseArray<String> flag2text = new SparseArray<String>();

	static {
		flag2text.put(1, "周末有空");
		flag2text.put(2, "晚上有空");
		flag2text.put(4, "白天有空");
		flag2text.put(8, "工作日有空");
		flag2text.put(16, "每天都有空");
	}
}
