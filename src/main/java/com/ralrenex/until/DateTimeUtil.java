package com.ralrenex.until;

import java.util.Map;

/**
 * FreeTimeUtil's names of the free time bits under the name the older screens use.
 */
public class DateTimeUtil {

	public static final Map<Integer, String> TIME_SLOT_NAMES = FreeTimeUtil.flag2text;
}
