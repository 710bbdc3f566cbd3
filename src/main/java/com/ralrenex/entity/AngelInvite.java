/*
 * A flat response with four string fields for an invite (url, pic, content and title), read at the
 * top level rather than under d.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * AngelInvite（服务器数据，字段名即 json 键）
 */
public class AngelInvite extends BaseEntity implements Serializable {
	/**
	 * Each field stays null when its key is absent.
	 */
	String url;
	String pic;
	String content;
	String title;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
