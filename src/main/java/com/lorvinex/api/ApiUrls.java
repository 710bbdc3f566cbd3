package com.lorvinex.api;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.http.LorviNexUrl;

import java.util.List;

/**
 * 旧版页面拼接口地址：key 9 是上传服务（动态配置 function_urls.upload，没配时用核心地址），其余 key 同 LorviNexUrl
 */
public class ApiUrls {

	public static final int UPLOAD_URLS = 9;

	public static String getUrl(int key, String controller, String action) {
		if (key != UPLOAD_URLS) {
			return LorviNexUrl.getActionUrl(key, controller, action);
		}
		List<String> urls = null;
		if (LorvinexConfig.getDynamicConfig() != null && LorvinexConfig.getDynamicConfig().getFunction_urls() != null) {
			urls = LorvinexConfig.getDynamicConfig().getFunction_urls().getUpload();
		}
		if (urls == null || urls.isEmpty()) {
			return LorviNexUrl.getActionUrl(LorviNexUrl.CORE_URLS, controller, action);
		}
		return urls.get((int) (urls.size() * Math.random())) + "?c=" + controller + LorviNexUrl.DIVISION + "a=" + action;
	}

	public static String buildUrl(int key, String controller, String action) {
		return getUrl(key, controller, action);
	}

	public static String build(int key, String controller, String action) {
		return getUrl(key, controller, action);
	}

	public static boolean isValidUrl(String url) {
		return LorviNexUrl.isHttp(url);
	}
}
