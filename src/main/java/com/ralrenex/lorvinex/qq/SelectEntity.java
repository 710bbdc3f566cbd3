/*
 * Plain holder for one option, filled and read through its accessors; both fields are null until
 * set.
 */
package com.ralrenex.lorvinex.qq;

/**
 * 私密选项：标题与说明
 */
public class SelectEntity {

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
