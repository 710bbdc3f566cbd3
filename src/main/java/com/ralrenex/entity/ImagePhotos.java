/*
 * Holds one photo record: two strings, path and pic, and an int id. Each has a plain getter and
 * setter with no checks, so the strings stay null until set.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * ImagePhotos（服务器数据，字段名即 json 键）
 */
public class ImagePhotos extends BaseEntity implements Serializable {
	String path;
	String pic;
	int id;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
