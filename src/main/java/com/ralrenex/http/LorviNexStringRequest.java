/*
 * Volley request whose parse step decodes the body as UTF-8 and whose delivery passes the string
 * to the given listener.
 */
package com.ralrenex.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * 返回字符串的请求：按 UTF-8 解出响应体，交给 listener
 */
public class LorviNexStringRequest extends LorviNexRequest<String> {

	private final Response.Listener<String> mListener;

	public LorviNexStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	@Override
	protected Response<String> xyParseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java platforms always support UTF-8, so this fallback to the default charset is not
			// expected to run.
			parsed = new String(response.data);
		}
		// Cache headers are parsed so Volley can cache the reply as the server's headers allow.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
