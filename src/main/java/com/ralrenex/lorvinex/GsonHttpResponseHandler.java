package com.ralrenex.lorvinex;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口应答的处理：把服务器返回的 JSON 按实体类解析，连同结果码交给 onSuccess。
 * 结果码 rc：s 为1时是0（成功），否则就是 s（-1 未登录、-2 sesskey 过期……）；
 * 请求失败或应答无法解析时 rc 为 ERROR_NETWORK，response 为 null。
 */
public abstract class GsonHttpResponseHandler<T> {

	public static final int ERROR_NETWORK = -100;

	private final Class<T> responseClass;

	public GsonHttpResponseHandler(Class<T> responseClass) {
		this.responseClass = responseClass;
	}

	public abstract void onSuccess(int rc, T response);

	/** 收到应答文本 */
	public void onResponse(String json) {
		try {
			int s = new JSONObject(json).optInt("s", 0);
			T response = new Gson().fromJson(json, responseClass);
			onSuccess(s == 1 ? 0 : s, response);
		} catch (JSONException e) {
			onSuccess(ERROR_NETWORK, null);
		} catch (JsonSyntaxException e) {
			onSuccess(ERROR_NETWORK, null);
		}
	}

	/** 请求没有拿到应答 */
	public void onFailure(String error) {
		onSuccess(ERROR_NETWORK, null);
	}
}
