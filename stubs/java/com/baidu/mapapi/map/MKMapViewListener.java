// Stand-in for the old Baidu map SDK's MapView event listener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
    void onMapLoadFinish();

    void onGetCurrentMap(Bitmap bitmap);

    void onMapAnimationFinish();

    void onClickMapPoi(MapPoi mapPoi);
}
