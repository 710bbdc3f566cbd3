// Stand-in for the Baidu map SDK's MapView (new API: getMap; old API: getController, overlays,
// projection). It draws no map tiles: it keeps where the map looks and passes touches on.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BaiduMap map = new BaiduMap();
    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MKMapViewListener listener;
    GeoPoint center;
    float zoom = 12;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing in this stub; the SDK shows or hides its scale bar here.
     */
    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Only drops pending posted callbacks; the SDK also frees its map resources here.
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        onDestroy();
    }

    public void refresh() {
        invalidate();
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (MapView.this.listener != null) {
                    MapView.this.listener.onMapLoadFinish();
                }
            }
        });
    }

    void animationFinished() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMapAnimationFinish();
                }
            }
        });
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            protected GeoPoint center() {
                return center;
            }

            @Override
            protected float zoom() {
                return zoom;
            }

            @Override
            protected int width() {
                return getWidth();
            }

            @Override
            protected int height() {
                return getHeight();
            }
        };
    }

    public float getZoomLevel() {
        return zoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed and handed to the BaiduMap touch listener. No pan or zoom
        // gesture moves this map.
        if (map.touchListener != null) {
            map.touchListener.onTouch(event);
        }
        return true;
    }
}
