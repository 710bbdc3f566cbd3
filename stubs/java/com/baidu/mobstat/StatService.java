// Stand-in for the Baidu stats SDK (StatService): nothing is reported anywhere.
package com.baidu.mobstat;

import android.content.Context;

/**
 * Every method is empty, so nothing is recorded or sent, unlike the Baidu SDK.
 */
public class StatService {
    public static void setDebugOn(boolean debugOn) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
