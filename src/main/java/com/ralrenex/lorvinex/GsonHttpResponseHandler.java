/*
 * Base for callbacks of the older JSON endpoints. Each response is parsed with a new Gson into the
 * class given at construction, and the code from ResultItem.errorNo is passed along with it, even
 * when that code signals an error.
 */
package com.ralrenex.lorvinex;

import com.google.gson.Gson;
import com.lorvinex.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * 旧版接口回调：收到的 json 按 cls 解析，连同返回码（0 成功，否则同 ResultItem 的错误号）交给 onSuccess
 */
public abstract class GsonHttpResponseHandler<T> extends ResponseCallback {

	private final Class<T> cls;

	public GsonHttpResponseHandler(Class<T> cls) {
		this.cls = cls;
	}

	@Override
	public void onResponse(JSONObject msg) {
		onSuccess(ResultItem.errorNo(msg), new Gson().fromJson(msg.toString(), cls));
	}

	public abstract void onSuccess(int rc, T response);
}
