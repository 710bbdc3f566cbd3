// Stand-in for the old Baidu map SDK's Projection: screen pixels of a MapView to map points, in the
// Web Mercator projection around the view's current centre at its current zoom level.
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public abstract class Projection {
    /** The view's centre now (null before the map was moved anywhere). */
    protected abstract GeoPoint center();

    protected abstract float zoom();

    protected abstract int width();

    protected abstract int height();

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint c = center() == null ? new GeoPoint(0, 0) : center();
        double world = 256 * Math.pow(2, zoom());
        double lat = Math.toRadians(c.getLatitudeE6() / 1E6);
        double cx = (c.getLongitudeE6() / 1E6 + 180) / 360 * world;
        double cy = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world;
        double px = cx + x - width() / 2.0, py = cy + y - height() / 2.0;
        double lon = px / world * 360 - 180;
        double latOut = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / world))));
        return new GeoPoint((int) (latOut * 1E6), (int) (lon * 1E6));
    }
}
