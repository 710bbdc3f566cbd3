/*
 * Adds the old extra keys and request code as constants, on top of the date publish page it fully
 * inherits.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.lorvinex.date.PublishDateActivity;

/**
 * 旧版会话里“发起约会”打开的发布页：就是约会发布页 PublishDateActivity，旧版的参数（类型、对方 uid）它不读。
 */
public class PublishPartyActivity extends PublishDateActivity {
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_UID = "uid";
	public static final int REQUEST_PUB = 1;
}
