/*
 * Builds request URLs by picking a base address from a list in the dynamic config, chosen by a
 * category key, and appending controller and action query parameters. getRandomUrl chooses the
 * base address at random from the configured list. getActionUrl adds "c" and "a" to it.
 * getParamActionUrl then appends extra parameters, sorted by key and URL-encoded.
 */
package com.ralrenex.http;

import android.text.TextUtils;

import com.ralrenex.config.LorvinexConfig;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LorviNexUrl {
	/**
	 * Category keys accepted by getRandomUrl; any other value selects no list, so the result is an
	 * empty string.
	 */
	public static final int ALI_PAY_NOTICE_URLS = 18;

	public static final int FACE_URLS = 19;

	public static final int CORE_URLS = 27;

	public static final int WEB_PAGE_URLS = 28;
	public static String DIVISION = "&";

	public static String getActionUrl(int key, String contorll, String Action) {

		String url = getRandomUrl(key);

		if (TextUtils.isEmpty(url))
			return "";

		return url + "?" + "c=" + contorll + DIVISION + "a=" + Action;
	}

	public static String getChannelUrl(String contorll, String Action) {

		String url;

		if (LorvinexConfig.isLocal) {
			url = "http://statistics.app.example";
		} else
			url = "http://statistics.app.example";

		return url + "?" + "c=" + contorll + DIVISION + "a=" + Action;
	}

	public static String getParamActionUrl(int key, String contorll, String Action, Map<String, Object> paramsMap) {
		String params = "";
		String url = getActionUrl(key, contorll, Action);
		if (paramsMap != null) {
			// Copying into a TreeMap orders the keys alphabetically, so the same parameters always
			// produce the same query string whatever the caller's map order.
			Map<String, Object> treeMap = new TreeMap<String, Object>(paramsMap);

			for (String k : treeMap.keySet()) {
				// Each value is turned into a string with + "" and form-encoded. Example: {b=2,
				// a="x y"} appends "&a=x+y&b=2".
				params += DIVISION + k + "=" + URLEncoder.encode(treeMap.get(k) + "");
			}

			if (TextUtils.isEmpty(url))
				return "";

		}
		System.out.println("http url = " + url + params);
		return url + params;
	}

	/**
	 * Hands out a new, empty, mutable map on each call for collecting parameters to pass to
	 * getParamActionUrl.
	 */
	public static Map<String, Object> getParamsMap() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();

		return paramsMap;
	}

	public static String getRandomUrl(int key) {

		try {
			List<String> urls = null;

			switch (key) {

			case CORE_URLS:
				urls = LorvinexConfig.getDynamicConfig().getFunction_urls().getCore();
				break;
			case FACE_URLS:
				urls = LorvinexConfig.getDynamicConfig().getFunction_urls().getFace();
				break;

			case ALI_PAY_NOTICE_URLS:
				urls = LorvinexConfig.getDynamicConfig().getFunction_urls().getAlipay_notice();
				break;

			case WEB_PAGE_URLS:
				urls = LorvinexConfig.getDynamicConfig().getFunction_urls().getWeb_page();
				break;

			default:
				break;
			}

			if (urls == null || urls.size() == 0) {
				return "";
			}

			// Math.random() lies in [0,1), so the index stays within 0..size-1; with 3 addresses
			// and r=0.7 the index is (int)2.1 = 2.
			double r = Math.random();

			int whatUrl = (int) (urls.size() * r);

			String url = urls.get(whatUrl);
			return url;
		} catch (Exception e) {
			// Any exception while reading the config sections ends in the empty-string result
			// below.
			e.printStackTrace();
		}
		return "";

	}


	public static boolean isHttp(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Pattern pattern = Pattern.compile("http:\\/\\/[^\\s]*");
		Matcher matcher = pattern.matcher(url);
		return matcher.find();
	}

}
