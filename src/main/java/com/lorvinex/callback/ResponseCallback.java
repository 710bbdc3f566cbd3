/*
 * Abstract base whose hooks all do nothing, so a caller subclasses it and overrides only the
 * stages it cares about.
 */
package com.lorvinex.callback;

import org.json.JSONObject;

/**
 * ApiClient 返回原始 json 的回调：onStart、onResponse（成功收到的 json）或 onFailure，最后 onFinish；
 * 都是空实现，按需覆盖
 */
public abstract class ResponseCallback {

	public void onStart() {
	}

	public void onResponse(JSONObject msg) {
	}

	public void onFailure(Throwable error, String content) {
	}

	public void onFinish() {
	}
}
