/*
 * Lazily creates one shared instance and forwards every call to the LocationUtil singleton, so it
 * holds no location of its own. Coordinates, address, distance and formatted distance all come
 * from there, and getLat and getLon are second names for getLatitude and getLongitude.
 */
package com.ralrenex.until;

/**
 * The older screens' name for the location singleton: reads the fix kept by LocationUtil.
 */
public class LocationHelper {

    static LocationHelper instance;

    private LocationHelper() {

    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public float getLatitude() {
        return LocationUtil.getLocationUtil().getLat();
    }

    public float getLongitude() {
        return LocationUtil.getLocationUtil().getLon();
    }

    public float getLat() {
        return getLatitude();
    }

    public float getLon() {
        return getLongitude();
    }

    public String getAddress() {
        return LocationUtil.getLocationUtil().getAddress();
    }

    /**
     * Static, so it needs no instance; the four coordinates go to LocationUtil.GetDistance in the
     * same order.
     */
    public static int getDistance(double lat_a, double lng_a, double lat_b, double lng_b) {
        return LocationUtil.GetDistance(lat_a, lng_a, lat_b, lng_b);
    }

    public static String formatDistance(int distance) {
        return LocationUtil.formatDistance(distance);
    }
}
