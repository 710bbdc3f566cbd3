// Stand-in for the old Baidu map SDK's ItemizedOverlay: a layer of marked points.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
    private final List<T> items = new ArrayList<T>();
    private Drawable marker;

    /**
     * The MapView is ignored, and items are kept but never drawn, unlike the SDK's overlay.
     */
    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.marker = defaultMarker;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    public void addItem(T item) {
        if (item.marker == null) {
            item.marker = marker;
        }
        items.add(item);
    }
}
