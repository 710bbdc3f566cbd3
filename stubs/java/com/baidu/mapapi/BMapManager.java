// Stand-in for the old Baidu map SDK's BMapManager (the engine a MapView is registered with).
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {
    }

    /** The listener of engine events; the stand-in engine has none to send. */
    public boolean init(Object generalListener) {
        return true;
    }
}
