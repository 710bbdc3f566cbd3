package com.ralrenex.until;

/**
 * The last location of LocationUtil and its distance helpers under the names the older screens
 * use.
 */
public class LocationHelper {

	private static LocationHelper instance;

	public static LocationHelper getInstance() {
		if (instance == null) {
			instance = new LocationHelper();
		}
		return instance;
	}

	public double getLatitude() {
		return LocationUtil.getLocationUtil().getLat();
	}

	public double getLongitude() {
		return LocationUtil.getLocationUtil().getLon();
	}

	public double getLat() {
		return getLatitude();
	}

	public double getLon() {
		return getLongitude();
	}

	public String getAddress() {
		return LocationUtil.getLocationUtil().getAddress();
	}

	/** Metres between two points. */
	public static int getDistance(double lat1, double lon1, double lat2, double lon2) {
		return LocationUtil.GetDistance(lat1, lon1, lat2, lon2);
	}

	public static String formatDistance(int distance) {
		return LocationUtil.formatDistance(distance);
	}
}
