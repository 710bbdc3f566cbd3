/*
 * Holds the pic and url strings of one IndexAdv entry. Each has an unchecked getter and setter,
 * and both stay null until set.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * IndexAdv（服务器数据，字段名即 json 键）
 */
public class IndexAdv extends BaseEntity implements Serializable {
	String pic;
	String url;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
