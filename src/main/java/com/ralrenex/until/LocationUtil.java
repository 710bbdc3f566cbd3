/*
 * Keeps the device's last location and offers distance and coordinate helpers. setApplication
 * supplies a context and schedules a repeating wake-up broadcast. After that, each location() call
 * starts a Baidu LocationClient that requests GCJ-02 coordinates. The first fix is converted to
 * BD-09 for lat and lon, kept raw in gcjlat and gcjlon, persisted, and passed to every registered
 * LocationListener; then the client is stopped. One shared instance holds this state.
 */
package com.ralrenex.until;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ralrenex.config.LorvinexConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LocationUtil {
    /**
     * Angle scale used by both conversions below to add a small sine and cosine offset.
     */
    public static final double x_pi = 52.35987854003906;
    public static final String SLEEPBROADCAST_ACTION = "com.ralrenex.until.SleepBroadcast.ACTION";

    /**
     * Each fix sends listeners the raw GCJ-02 values and the address, not the BD-09 lat and lon
     * stored on the instance. It ends with stop(), so the next fix needs a new location() call.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            GeoPoint point = convertGCJ02toBD09((float) location.getLatitude(), (float) location.getLongitude());
            gcjlat = (float) location.getLatitude();
            gcjlon = (float) location.getLongitude();
            // A 0 coordinate is not saved, so the stored values keep the last non-zero fix, which
            // getGcjlat and getGcjlon fall back to.
            if (gcjlon != 0 && gcjlat != 0) {
                LorvinexConfig.setFloatByKey("lon", gcjlon);
                LorvinexConfig.setFloatByKey("lat", gcjlat);
            }
            lat = ((float) point.getLatitudeE6()) / 1E6f;
            lon = ((float) point.getLongitudeE6()) / 1E6f;
            address = location.getAddrStr();
            city = location.getCity();
            for (LocationListener l : locationListeners) {
                l.getLocation((float) location.getLatitude(), (float) location.getLongitude(), location.getAddrStr());
            }
            mLocationClient.stop();
        }

    }

    public interface LocationListener {
        void getLocation(float lat, float Lon, String address);
    }

    PendingIntent Alarmintent;
    Application application;
    /**
     * Alarm interval in milliseconds, 15 minutes by default.
     */
    int Time = 15 * 60 * 1000;
    LocationClient mLocationClient = null;
    BDLocationListener myListener;
    float lat, lon,gcjlat,gcjlon;
    String address,city;
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getTime() {
        return Time;
    }

    /**
     * Takes seconds and ignores values of zero or less; setTime(60) stores 60000. It only changes
     * the alarm if called before startAlarm schedules it, because scheduling happens once.
     */
    public void setTime(int Time) {
        if (Time > 0) {
            this.Time = Time * 1000;
        }
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLon() {
        return lon;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Until a fix arrives in this process, gcjlat is 0 and the value saved from the last fix is
     * returned.
     */
    public float getGcjlat() {
        return gcjlat==0? LorvinexConfig.getFloatByKey("lat"):gcjlat;
    }

    public void setGcjlat(float gcjlat) {
        this.gcjlat = gcjlat;
    }

    public float getGcjlon() {
        return gcjlon==0? LorvinexConfig.getFloatByKey("lon"):gcjlon;
    }

    public void setGcjlon(float gcjlon) {
        this.gcjlon = gcjlon;
    }

    static LocationUtil locationUtil;
    List<LocationListener> locationListeners = new ArrayList<LocationListener>();

    private LocationUtil() {

    }

    public static LocationUtil getLocationUtil() {
        if (locationUtil == null) {
            locationUtil = new LocationUtil();

        }
        return locationUtil;
    }

    public void AddLocationListeners(LocationListener locationListener) {
        if (locationListeners == null) {
            locationListeners = new ArrayList<LocationListener>();
        }
        locationListeners.add(locationListener);
    }

    public void removeLocationListeners(LocationListener locationListener) {
        if (locationListeners != null) {
            locationListeners.remove(locationListener);
        }
    }

    /**
     * Does nothing until setApplication has been called. The client and its listener are created
     * once, while the options are set again on each call before start.
     */
    public void location() {
        if (application != null) {
            if (mLocationClient == null) {
                mLocationClient = new LocationClient(application);
                myListener = new MyLocationListener();
                mLocationClient.registerLocationListener(myListener);

            }
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setAddrType("all");
            option.setCoorType("gcj02");
            option.disableCache(true);
            option.setScanSpan(500000);
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        }
    }


    public Application getApplication() {
        return application;
    }

    AlarmManager alarmManager;

    public void setApplication(Application application) {
        this.application = application;
        Intent intent = new Intent();
        intent.setAction(SLEEPBROADCAST_ACTION);
        Alarmintent = PendingIntent.getBroadcast(application, 0, intent, 0 );
        startAlarm(application);
    }


    /**
     * Schedules only once per instance, since a non-null alarmManager skips it. The broadcast
     * first fires Time ms from now and then every Time ms, waking the device.
     */
    public void startAlarm(Context context) {
        if (context != null && alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + Time, Time, Alarmintent);
        }
    }

    /**
     * Returns -1 when either point is exactly (0, 0), which formatDistance shows as -; otherwise
     * it returns the distance truncated to whole meters.
     */
    public static int GetDistance(double lat_a, double lng_a, double lat_b, double lng_b) {
        if ((lat_a == 0.0 && lng_a == 0.0) || (lat_b == 0.0 && lng_b == 0.0)) {
            return -1;
        }
        LatLng p1 = new LatLng(lat_a, lng_a);
        LatLng p2 = new LatLng(lat_b, lng_b);
        int a = (int) DistanceUtil.getDistance(p1, p2);
        return a;
    }

    /**
     * Below 0 gives -, 0 to 99 gives the under-100 m text, and 100 or more gives kilometres with
     * two decimals; 1234 becomes 1.234 and shows as 1.23km.
     */
    public static String formatDistance(int distance) {
        String str = "";
        if (distance < 0) {
            str = "-";
        } else if (distance >= 0 && distance < 100) {
            str = "100m以内";
        } else if (distance >= 100) {
            DecimalFormat fnum = new DecimalFormat("0.00");
            double f = distance / 1000.0;
            str = fnum.format(f) + "km";
        } else {
            str = "距离错误";
        }
        return str;
    }


    // GCJ-02 coordinates to BD-09 coordinates
    public static GeoPoint convertGCJ02toBD09(float gg_lat, float gg_lon) {
        float x = gg_lon, y = gg_lat;
        // The point's radius and angle get a small offset that depends on the other coordinate,
        // and the result is then shifted by 0.0065 in longitude and 0.006 in latitude.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        float bd_lon = (float) (z * Math.cos(theta) + 0.0065);
        float bd_lat = (float) (z * Math.sin(theta) + 0.006);
        // GeoPoint takes degrees times 1e6 as an int, so a latitude of 30.5 becomes 30500000, and
        // any fraction below that unit is cut off.
        return new GeoPoint((int) (bd_lat * 1E6), (int) (bd_lon * 1E6));
    }

    // BD-09 coordinates to GCJ-02 coordinates
    public static GeoPoint convertBD09toGCJ02(float baidulat, float bdlng) {
        float x = 0, y = 0;
        double z = 0;
        // Reverses convertGCJ02toBD09: the shift is removed first, then the radius and angle
        // offsets are subtracted.
        y = (float) (baidulat - 0.006);
        x = (float) (bdlng - 0.0065);
        z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        y = (float) (z * Math.sin(theta));
        x = (float) (z * Math.cos(theta));
        return new GeoPoint((int) (y * 1E6), (int) (x * 1E6));
    }
}
