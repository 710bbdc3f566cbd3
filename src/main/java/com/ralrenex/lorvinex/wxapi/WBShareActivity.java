/*
 * Adds nothing; all Weibo share callback handling comes from Umeng's WBShareCallBackActivity.
 */
package com.ralrenex.lorvinex.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
