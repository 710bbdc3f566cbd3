// Stand-in for the old Baidu map SDK's MapController: moves and zooms its MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    static final float MIN_ZOOM = 3, MAX_ZOOM = 19;
    private final MapView mapView;
    boolean rotation = true, overlooking = true;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public float setZoom(float zoom) {
        mapView.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        return mapView.zoom;
    }

    public boolean zoomIn() {
        if (mapView.zoom >= MAX_ZOOM) {
            return false;
        }
        setZoom(mapView.zoom + 1);
        return true;
    }

    public boolean zoomOut() {
        if (mapView.zoom <= MIN_ZOOM) {
            return false;
        }
        setZoom(mapView.zoom - 1);
        return true;
    }

    public void setRotationGesturesEnabled(boolean enabled) {
        rotation = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }

    public void animateTo(GeoPoint point) {
        // This stub jumps at once with no animation. The finish callback still arrives later,
        // posted to the main thread.
        mapView.center = point;
        mapView.animationFinished();
    }
}
