/*
 * Groups six lists of strings, one per JSON key. Each list stays null when its key is absent and
 * is replaced as a whole by its setter.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * FunctionUrls（服务器数据，字段名即 json 键）
 */
public class FunctionUrls extends BaseEntity implements Serializable {
	/**
	 * Each key maps to a list rather than one string, so it may hold several values; nothing here
	 * picks among them.
	 */
	List<String> config;
	List<String> core;
	List<String> face;
	List<String> alipay_notice;
	List<String> web_page;
	List<String> upload;

	public List<String> getConfig() {
		return config;
	}

	public void setConfig(List<String> config) {
		this.config = config;
	}

	public List<String> getCore() {
		return core;
	}

	public void setCore(List<String> core) {
		this.core = core;
	}

	public List<String> getFace() {
		return face;
	}

	public void setFace(List<String> face) {
		this.face = face;
	}

	public List<String> getAlipay_notice() {
		return alipay_notice;
	}

	public void setAlipay_notice(List<String> alipay_notice) {
		this.alipay_notice = alipay_notice;
	}

	public List<String> getWeb_page() {
		return web_page;
	}

	public void setWeb_page(List<String> web_page) {
		this.web_page = web_page;
	}

	public List<String> getUpload() {
		return upload;
	}

	public void setUpload(List<String> upload) {
		this.upload = upload;
	}

}
