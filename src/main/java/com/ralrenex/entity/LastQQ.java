/*
 * Holds read-only data: there are getters but no setters. The package-private fields are filled
 * only by code in this package or by reflection; lat and lon are floats and time is a long.
 */
package com.ralrenex.entity;

import java.io.Serializable;

/**
 * 用户最近的一条圈圈：图片、文字、发布位置与时间（秒）
 */
public class LastQQ implements Serializable {
	String pic;
	String description;
	float lat;
	float lon;
	long time;

	public String getPic() {
		return pic;
	}

	public String getDescription() {
		return description;
	}

	public float getLat() {
		return lat;
	}

	public float getLon() {
		return lon;
	}

	public long getTime() {
		return time;
	}
}
