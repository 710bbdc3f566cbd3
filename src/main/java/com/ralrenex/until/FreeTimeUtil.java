package com.ralrenex.until;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the regular free time bits (normal_free_time): 1 周末, 2 晚上, 4 白天, 8 工作日, 16 每天.
 */
public class FreeTimeUtil {

	public static final Map<Integer, String> flag2text = new HashMap<Integer, String>();

	static {
		flag2text.put(1, "周末有空");
		flag2text.put(2, "晚上有空");
		flag2text.put(4, "白天有空");
		flag2text.put(8, "工作日有空");
		flag2text.put(16, "每天都有空");
	}
}
