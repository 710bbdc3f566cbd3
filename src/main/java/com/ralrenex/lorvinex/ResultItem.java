/*
 * Wraps one legacy reply and answers lookups from its d object when there is one.
 */
package com.ralrenex.lorvinex;

import org.json.JSONObject;

/**
 * 旧版接口的一条返回：服务器的 json（s 为状态，1 成功；d 为数据）。
 * 错误号 0 表示成功，失败时为 s（s 为 0 的系统错误记作 1，免得读成成功）。
 */
public class ResultItem {

	private final JSONObject json;

	public ResultItem(JSONObject json) {
		this.json = json;
	}

	static int errorNo(JSONObject json) {
		int s = json.optInt("s");
		// Examples: s 1 gives 0, s 0 gives 1, s 3 gives 3. A missing s reads as 0 and so gives 1.
		return s == 1 ? 0 : (s == 0 ? 1 : s);
	}

	public int getErrorNo() {
		return errorNo(json);
	}

	private JSONObject data() {
		JSONObject d = json.optJSONObject("d");
		// Falls back to the top-level object when d is absent or not a JSON object.
		return d == null ? json : d;
	}

	public int optInt(String key) {
		// Missing keys give 0 here and false in optBoolean.
		return data().optInt(key);
	}

	public boolean optBoolean(String key) {
		return data().optBoolean(key);
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
