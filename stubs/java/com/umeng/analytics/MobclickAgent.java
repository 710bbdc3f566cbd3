// Stand-in for the Umeng stats SDK (MobclickAgent): nothing is reported anywhere.
package com.umeng.analytics;

import android.content.Context;

/**
 * Every method is empty, so nothing is recorded or sent, unlike the Umeng SDK.
 */
public class MobclickAgent {
    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
