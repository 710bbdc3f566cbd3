/*
 * Flat record of a url string and a pic string with plain accessors. Both read null until set.
 */
package com.ralrenex.entity.groupon;

import com.ralrenex.entity.BaseEntity;
import java.io.Serializable;
import java.util.List;

/**
 * GrouponBanner（服务器数据，字段名即 json 键）
 */
public class GrouponBanner extends BaseEntity implements Serializable {
	String url;
	String pic;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
