// Stand-in for the old Baidu map SDK's MapPoi: a place marked on the map.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapPoi {
    public GeoPoint geoPt;
}
