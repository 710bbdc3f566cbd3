// Stand-in for the Baidu location SDK's LocationClient. There is no positioning here: start()
// hands the position set through setLocation (by a test or the start run) to the registered
// listeners once, on the main thread; with none set, no fix arrives.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation sLocation;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    /** The position that every client reports from now on; null means no fix. */
    public static void setLocation(BDLocation location) {
        sLocation = location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        // The option is only kept, and start() never reads it, so there is one fix at most.
        // Baidu's client instead repeats fixes when the scan span is 1000 ms or more.
        this.option = option;
    }

    public void start() {
        started = true;
        final BDLocation location = sLocation;
        if (location == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
