// Stand-in for the Alibaba OpenIM location body: latitude, longitude and the address as content.
package com.alibaba.mobileim.conversation;

public class YWGeoMessageBody extends YWMessageBody {
	private final double mLatitude;
	private final double mLongitude;

	public YWGeoMessageBody(double latitude, double longitude, String address) {
		setContent(address);
		setSummary("[位置]");
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public String getAddress() {
		return getContent();
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
