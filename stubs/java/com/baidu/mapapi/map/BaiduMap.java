// Stand-in for the Baidu map SDK's BaiduMap (the map controller of a MapView). It draws no tiles;
// it keeps the status and tells the listeners of each move, as the map does after an animation.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus(null, 12);
    private OnMapStatusChangeListener statusListener;
    OnMapTouchListener touchListener;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus to = update.status;
        // The real map eases over many frames and calls onMapStatusChange repeatedly. This stub
        // makes the whole move in one posted step: start with the old status, then one change and
        // one finish with the new status. A zoom below 0 or a null target keeps the current value.
        final MapStatus next = new MapStatus(to.target != null ? to.target : status.target,
                to.zoom >= 0 ? to.zoom : status.zoom);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onMapStatusChangeStart(status);
                }
                status = next;
                if (statusListener != null) {
                    statusListener.onMapStatusChange(next);
                    statusListener.onMapStatusChangeFinish(next);
                }
            }
        });
    }
}
