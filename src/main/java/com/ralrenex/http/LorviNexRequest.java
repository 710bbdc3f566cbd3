/*
 * Abstract Volley request that hands response parsing to subclasses through
 * xyParseNetworkResponse. It sends a user-param header taken from LorvinexConfig on every request,
 * and gives Volley's getParams the form parameters stored by setParams. When debug is on, headers
 * and parameters are logged with the request URL each time they are built or set.
 */
package com.ralrenex.http;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.ralrenex.config.LorvinexConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 享约请求封装
 * 
 */
public abstract class LorviNexRequest<T> extends Request<T> {

	private static final String TAG = "LorviNexRequest";
	public static final int TIME_OUT = 60000;
	/**
	 * Read once when the class loads, so changing the debug setting in the config afterwards does
	 * not change logging for these requests.
	 */
	private static final boolean DEBUG = LorvinexConfig.isDebug();

	/**
	 * Null until setParams is called; while null, getParams falls back to Volley's default
	 * parameters.
	 */
	public Map<String, String> params;

	public LorviNexRequest(int method, String url,
			Response.ErrorListener listener) {
		super(method, url, listener);
	}

	@Override
	protected void deliverResponse(T response) {

	}

	@Override
	protected Response<T> parseNetworkResponse(
			NetworkResponse response) {
		// Only forwards to the subclass hook, so each concrete subclass supplies all of the
		// parsing.
		return xyParseNetworkResponse(response);
	}

	/**
	 * 解析响应
	 * 
	 * @param response
	 * @return
	 */
	abstract protected Response<T> xyParseNetworkResponse(
			NetworkResponse response);

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A new map is built on each call, so the only header added here is user-param, read again
		// from the config every time.
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("user-param", LorvinexConfig.getUserParams());
		if (DEBUG)
			showHeaders(headers, getUrl());
		return headers;
	}

	/**
	 * 打印请求头，用于调试
	 * @method showHeaders
	 * @param map
	 * @param url
	 */
	private void showHeaders(Map<String, String> map, String url) {
		Log.d(TAG, "-------------------HttpHeaders-----------------");
		Log.d(TAG, "url -- "+url);
		Iterator<String> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Log.d(TAG, key + " ---- " + map.get(key));
		}
		Log.d(TAG, "--------------------------------------------------");
	}
	
	public void setParams(Map<String, String> params) {
		// The caller's map is kept by reference, so later changes to it show up in what getParams
		// returns.
		this.params = params;
		if (DEBUG)
			showParams(params, getUrl());
	}
	
	
	/**
	 * 打印请求参数，用于调试
	 * @method showParams
	 * @param map
	 * @param url
	 */
	private void showParams(Map<String, String> map, String url) {
		Log.d(TAG, "-----------------HttpParams------------------");
		Log.d(TAG, "url ---- "+url);
		Iterator<String> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Log.d(TAG, key + " -- " + map.get(key));
		}
		Log.d(TAG, "------------------------------------------------");
	}


	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params == null ? super.getParams() : params;
	}

}
