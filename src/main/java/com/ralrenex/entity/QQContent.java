/*
 * Holds one QQContent record and can turn it back into JSON. The static toJson builds a new Gson
 * on each call and serializes the object it is given. Strings and lists stay null until set, while
 * the ints and the long gid start at 0.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * QQContent（服务器数据，字段名即 json 键）
 */
public class QQContent extends BaseEntity implements Serializable {
	String icon;
	String content;
	String name;
	String link;
	String title;
	int uid;
	int grouponId;
	int grouponServiceId;
	int treasureId;
	int duration;
	/**
	 * urls keeps the caller's list, and getUrls returns that same list, so edits to it change this
	 * object.
	 */
	List<String> urls;
	String gdesc;
	/**
	 * gid is a long while every other id here is an int, so casting it into an int drops its high
	 * bits.
	 */
	long gid;
	int serviceId;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getGrouponId() {
		return grouponId;
	}

	public void setGrouponId(int grouponId) {
		this.grouponId = grouponId;
	}

	public int getGrouponServiceId() {
		return grouponServiceId;
	}

	public void setGrouponServiceId(int grouponServiceId) {
		this.grouponServiceId = grouponServiceId;
	}

	public int getTreasureId() {
		return treasureId;
	}

	public void setTreasureId(int treasureId) {
		this.treasureId = treasureId;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public List<String> getUrls() {
		return urls;
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
	}

	public String getGdesc() {
		return gdesc;
	}

	public void setGdesc(String gdesc) {
		this.gdesc = gdesc;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	/**
	 * By default Gson skips null fields, so unset strings and lists drop out of the output, while
	 * ints and gid always appear, as 0 if unset. Fields inherited from BaseEntity are written too,
	 * and a null argument yields the text null.
	 */
	public static String toJson(QQContent content) {
		return new com.google.gson.Gson().toJson(content);
	}
}
