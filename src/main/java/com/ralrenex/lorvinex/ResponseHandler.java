/*
 * Bridges the JSON-based ResponseCallback to legacy handlers that expect a ResultItem.
 */
package com.ralrenex.lorvinex;

import com.lorvinex.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * 旧版接口回调：收到的 json 包成 ResultItem 交给 onSuccess；其余回调同 ResponseCallback
 */
public abstract class ResponseHandler extends ResponseCallback {

	@Override
	public void onResponse(JSONObject msg) {
		onSuccess(new ResultItem(msg));
	}

	/**
	 * Empty by default. Subclasses override it to read the wrapped reply.
	 */
	public void onSuccess(ResultItem result) {
	}
}
