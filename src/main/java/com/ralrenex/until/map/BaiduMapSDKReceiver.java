/*
 * Matches three exact broadcast action strings: a failed key check is logged as an error, a
 * network error shows a short toast, and a passed key check is logged. Any other action is
 * ignored.
 */
package com.ralrenex.until.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/**
 * 百度地图SDK的广播：key验证结果和网络错误。
 */
public class BaiduMapSDKReceiver extends BroadcastReceiver {

    private static final String TAG = "BaiduMapSDKReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("permission check error".equals(action)) {
            Log.e(TAG, "百度地图key验证出错");
        } else if ("network error".equals(action)) {
            Toast.makeText(context, "网络出错，地图无法使用", Toast.LENGTH_SHORT).show();
        } else if ("permission check ok".equals(action)) {
            Log.d(TAG, "百度地图key验证成功");
        }
    }
}
