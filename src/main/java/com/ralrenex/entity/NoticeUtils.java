/*
 * Mutable holder with getters and setters. title and msg start as empty strings rather than null,
 * and clear() puts all three fields back to those starting values, with num at 0.
 */
package com.ralrenex.entity;

/**
 * 新消息通知的内容：最近一条的标题和文字，以及未处理的条数；clear 清空
 */
public class NoticeUtils {

	String title = "";
	String msg = "";
	int num;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void clear() {
		title = "";
		msg = "";
		num = 0;
	}
}
