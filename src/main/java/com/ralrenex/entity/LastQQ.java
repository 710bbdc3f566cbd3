package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * LastQQ（服务器数据，字段名即 json 键）
 */
public class LastQQ extends BaseEntity implements Serializable {
	String pic;
	String description;
	float lat;
	float lon;
	int time;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

}
