// Stand-in for the Umeng share SDK's Weibo callback screen; with no Weibo client it just closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No share result reaches any UMShareListener from here, while the SDK's activity passes
        // Weibo's reply on to the listener.
        finish();
    }
}
