/*
 * Wraps a Volley request queue: it builds string requests with fixed no-cache and retry settings,
 * and wraps listeners so that raw response strings are parsed into entity classes before they
 * reach callers. Each request is queued only when the network is available and the URL is
 * non-empty. The queue and application are static fields assigned by the constructor, so an
 * instance must exist before checkNetState or any request method runs. Responses flow from Volley
 * to OnHttpListener, then to the parsing wrapper, then to the caller's listener. The cache
 * variants first deliver a stored response with isCache=true, so a listener can be called twice.
 */
package com.ralrenex.http;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.NoticeRespone;
import com.ralrenex.file.RootFile;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.CheckNetState;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class XyHttpManage {

	/**
	 * Static and shared by every instance; checkNetState passes it to the connectivity check, so
	 * it must be set first.
	 */
	protected static LorviNexApplication mApplication;

	/**
	 * Static; each constructor call replaces it with a new queue, and every request method adds to
	 * whichever queue was created last.
	 */
	protected static RequestQueue mLorvinexRequestQueue;

	/**
	 * Only assigns the application; no queue is created here.
	 */
	public static void setApplication(LorviNexApplication application) {
		mApplication = application;

	}

	public static RequestQueue getRequestQueue() {

		
		return mLorvinexRequestQueue;
	}
	
	public LorviNexApplication getApplication(){
		return mApplication;
	}

	/**
	 * Creates the Volley queue from the application and stores both values in the static fields
	 * through this.
	 */
	public XyHttpManage(LorviNexApplication application) {
		this.mLorvinexRequestQueue = Volley.newRequestQueue(application);
		this.mApplication = application;
	}

	protected static XyHttpManage mHttpManage;
	
	
	
	/**
	 * Strin请求
	 */
	public LorviNexStringRequest getStringRequest(int method, String url,
			OnHttpResponseListener listener) {

		// One adapter serves as both the success and the error listener of the Volley request.
		OnHttpListener onHttpListener = new OnHttpListener(listener);

		LorviNexStringRequest stringRequest = new LorviNexStringRequest(method,
				url, onHttpListener, onHttpListener);

		// Volley's own cache is turned off for the request.
		stringRequest.setShouldCache(false);

		// 60-second initial timeout, one retry, backoff multiplier 1.0, so the retry also waits 60
		// seconds.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));

		return stringRequest;

	}

	/**
	 * Get Stirng请求
	 */
	public LorviNexStringRequest getStringRequest(String url,
			OnHttpResponseListener listener) {

		return getStringRequest(Method.GET, url, listener);

	}

	/**
	 * GET请求，可以获得XiangYueStringRequest
	 */
	public LorviNexStringRequest getGetStringRequest(String url,
			OnHttpResponseListener listener) {

		return getStringRequest(Method.GET, url, listener);
	}

	/**
	 * POST方法获得一个XiangYueStringRequest
	 */
	public LorviNexStringRequest getPostStringRequest(String url,
			OnHttpResponseListener listener, Map<String, Object> params) {

		LorviNexStringRequest stringRequest = getStringRequest(Method.POST,
				url, listener);

		// Parameters are attached only when there is at least one entry, after being converted to
		// strings.
		if (params != null && params.size() > 0) {

			Map<String, String> map = toStringKVMap(params);

			stringRequest.setParams(map);

		}
		return stringRequest;
	}

	/**
	 * 转换Map,LorviNexStringRequest默认只支持String类型的参数，所以需要转换一下。
	 */
	public <K, V> Map<String, String> toStringKVMap(Map<K, V> params) {

		Map<String, String> map = new HashMap<String, String>();

		if (params == null || params.size() == 0)
			return map;

		Set<K> kSet = params.keySet();

		for (K k : kSet) {

			// String.valueOf turns null keys or values into "null"; e.g. {id=5} becomes
			// {"id"="5"}.
			String key = String.valueOf(k);

			String value = String.valueOf(params.get(k));

			map.put(key, value);

		}
		return map;
	}

	/**
	 * 包装listener，把返回的字符串按cls解析后再回调给listener
	 */
	public OnHttpResponseListener getResponseListener(
			final Class<? extends BaseEntity> cls, final String url,
			final OnHttpResponseListener listener) {

		// On success the raw string is parsed into cls via pareData; a parse failure is reported
		// as onError naming the URL. Disconnect and error calls pass straight through. A null
		// listener is tolerated.
		OnHttpResponseListener responseListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object object, boolean isCache) {

				try {

					if (listener != null)
						listener.onSucces(LorvinexConfig.pareData(url, (String) object, cls), isCache);

				} catch (Exception e) {
					if (listener != null)
						listener.onError("parse " + url + " error");
					e.printStackTrace();
				}

			}

			@Override
			public void onNetDisconnect() {
				if (listener != null)
					listener.onNetDisconnect();
			}

			@Override
			public void onError(String e) {
				if (listener != null)
					listener.onError(e);
			}

		};

		return responseListener;

	};

	public void requestHttp(LorviNexRequest<?> request,
			OnHttpResponseListener listener) {

		// When offline, the user sees a message and gets onNetDisconnect, and the request is not
		// queued.
		if (!checkNetState()) {

			LorvinexConfig.showMsg("网络连接错误，请检查网络设置");

			if (listener != null)
				listener.onNetDisconnect();

		} else {

			if (TextUtils.isEmpty(request.getUrl())) {
				LorvinexConfig.showMsg("URL错误,请重试");
				if (listener != null)
					listener.onNetDisconnect();
			}

			// Caching is switched off again for whatever request was passed in, whatever its
			// origin.
			request.setShouldCache(false);

			mLorvinexRequestQueue.add(request);

		}

	}

	public void requestCacheHttp(LorviNexRequest<?> request,
			OnHttpResponseListener listener, String url) {

		if (!TextUtils.isEmpty(url)) {

			// The cached text is sent to the listener before the network check, so an offline
			// caller can get cached data followed by onNetDisconnect.
			String json = RootFile.readCacheFiles(url).trim();
			if (!TextUtils.isEmpty(json)) {
				listener.onSucces(json, true);
			}
		}

		if (!checkNetState()) {

			LorvinexConfig.showMsg("网络连接错误，请检查网络设置");

			if (listener != null)
				listener.onNetDisconnect();

		} else {

			if (TextUtils.isEmpty(request.getUrl())) {
				LorvinexConfig.showMsg("URL错误,请重试");
				if (listener != null)
					listener.onNetDisconnect();
			}

			request.setShouldCache(false);

			mLorvinexRequestQueue.add(request);

		}

	}

	/**
	 * Depends on mApplication having been set by the constructor or setApplication.
	 */
	public static boolean checkNetState() {
		return CheckNetState.isNetworkAvailable(mApplication);
	}

	public void requestNoticeRespone(String url, OnHttpResponseListener listener) {
		reuqestNoticeRespone(Method.GET, null, url, listener);
	}

	public void reuqestNoticeRespone(int method,
			Map<String, String> paramsMap, String url,
			final OnHttpResponseListener listener) {

		// The wrapper parses into NoticeRespone with an empty URL argument; it calls listener
		// without null checks, so callers must supply one.
		OnHttpResponseListener onHttpResponseListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object object, boolean isCache) {
				try {
					NoticeRespone entity = LorvinexConfig.pareData("", (String) object,
							NoticeRespone.class);

					listener.onSucces(entity, isCache);

				} catch (Exception e) {
					listener.onError("parse " + url + " error");
					e.printStackTrace();
				}
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}

			@Override
			public void onError(String e) {
				listener.onError(e);
			}
		};

		LorviNexStringRequest  request = getStringRequest(method, url, onHttpResponseListener);

		// For POST the map must be non-null, since its toString is printed and it is set as the
		// request body parameters.
		if (method == Method.POST ) {
			System.out.println("paramsMap = " + paramsMap.toString());
			request.setParams(paramsMap);
		}

		// The caller's own listener gets the offline and empty-URL notices, while parsed results
		// arrive through the wrapper attached to the request.
		requestHttp(request, listener);

	}

	public void requestBaseEntity(String url, OnHttpResponseListener listener) {
		requestBaseEntity(Method.GET, null, url, listener);
	}

	public void requestBaseEntity(int method, Map<String, String> paramsMap,
			String url, final OnHttpResponseListener listener) {

		// Same flow as the notice request, but parses into BaseEntity.
		OnHttpResponseListener onHttpResponseListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object object, boolean isCache) {
				try {
					BaseEntity entity = LorvinexConfig.pareData("",
							(String) object, BaseEntity.class);

					listener.onSucces(entity, isCache);

				} catch (Exception e) {
					listener.onError("parse " + url + " error");
					e.printStackTrace();
				}
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}

			@Override
			public void onError(String e) {
				listener.onError(e);
			}
		};

		LorviNexStringRequest  request = getStringRequest(method, url, onHttpResponseListener);

		if (method == Method.POST ) {
			System.out.println("paramsMap = " + paramsMap.toString());
			request.setParams(paramsMap);
		}

		requestHttp(request, listener);

	}
	
	/**
	 * Adapts Volley's separate success and error callbacks to OnHttpResponseListener; responses
	 * from the network are always flagged isCache=false.
	 */
	static class OnHttpListener implements Response.ErrorListener,
			Response.Listener<String> {

		private OnHttpResponseListener mListener;

		public OnHttpListener(OnHttpResponseListener listener) {
			mListener = listener;
		}

		@Override
		public void onResponse(String response) {
			mListener.onSucces(response, false);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Passes only the error message, which is null when the VolleyError carries none.
			mListener.onError(error.getMessage());
		}
	}

	/**
	 * Matches 11 digits: a leading 1, a second digit from 3, 4, 5, 7 or 8, then nine more digits;
	 * e.g. "13812345678" matches.
	 */
	public static boolean isMobileNum(String mobiles) {
		Pattern p = Pattern
				.compile("^(1[3,4,5,7,8][0-9])\\d{8}$");
		Matcher m = p.matcher(mobiles);

		return m.matches();
	}
	/**
	 * Returns the queued Request, which the caller can cancel, or null when offline or the URL is
	 * empty; in those cases the listener gets onNetDisconnect.
	 */
	public Request requestGetHttp(
			final Class<? extends BaseEntity> cls, String url,
			OnHttpResponseListener listener) {

		Request request = null;
		if (!checkNetState()) {

			LorvinexConfig.showMsg("网络连接错误，请检查网络设置");

			if (listener != null)
				listener.onNetDisconnect();

		} else {

			if (TextUtils.isEmpty(url)) {

				LorvinexConfig.showMsg("URL错误,请重试");

				if (listener != null)
					listener.onNetDisconnect();

			} else {

				OnHttpResponseListener httpResponseListener = getResponseListener(cls, url, listener);

				LorviNexRequest<?> lorviNexRequest = getGetStringRequest(url,
						httpResponseListener);

				request = mLorvinexRequestQueue.add(lorviNexRequest);

			}

		}
		return request;
	}

	/**
	 * Same checks as requestGetHttp; the parameters are stringified and sent as the POST body.
	 */
	public Request requestPostHttp(Map<String, Object> paramsMap,
			final Class<? extends BaseEntity> cls, String url,
			OnHttpResponseListener listener) {

		Request request = null;
		if (!checkNetState()) {

			LorvinexConfig.showMsg("网络连接错误，请检查网络设置");

			if (listener != null)
				listener.onNetDisconnect();

		} else {

			if (TextUtils.isEmpty(url)) {

				LorvinexConfig.showMsg("URL错误,请重试");

				if (listener != null)
					listener.onNetDisconnect();

			} else {

				OnHttpResponseListener httpResponseListener = getResponseListener(
						cls, url, listener);

				LorviNexRequest<?> lorviNexRequest = getPostStringRequest(url,
						httpResponseListener, paramsMap);

				request = mLorvinexRequestQueue.add(lorviNexRequest);

			}

		}
		return request;
	}

	public Request requestGetCacheHttp(
			final Class<? extends BaseEntity> cls, String url,
			OnHttpResponseListener listener) {

		Request request = null;
		if (!checkNetState()) {

			LorvinexConfig.showMsg("网络连接错误，请检查网络设置");

			if (listener != null)
				listener.onNetDisconnect();

		} else {

			if (TextUtils.isEmpty(url)) {

				LorvinexConfig.showMsg("URL错误,请重试");

				if (listener != null)
					listener.onNetDisconnect();

			} else {

				OnHttpResponseListener httpResponseListener = getResponseListener(cls, url, listener);

				// The cached copy goes through the same parsing wrapper with isCache=true before
				// the network request is queued, so the listener hears again when the network
				// reply arrives.
				String json = readCache(url);
				if (!TextUtils.isEmpty(json)) {
					httpResponseListener.onSucces(json, true);
				}

				LorviNexRequest<?> lorviNexRequest = getGetStringRequest(url,
						httpResponseListener);

				request = mLorvinexRequestQueue.add(lorviNexRequest);

			}

		}
		return request;

	}

	/**
	 * Trims the stored text so that whitespace-only files count as empty.
	 */
	private String readCache(String url) {
		return RootFile.readCacheFiles(url).trim();
	}

	public Request requestPostCacheHttp(Map<String, Object> paramsMap,
			final Class<? extends BaseEntity> cls, String url,
			OnHttpResponseListener listener) {

		Request request = null;
		if (!checkNetState()) {

			LorvinexConfig.showMsg("网络连接错误，请检查网络设置");

			if (listener != null)
				listener.onNetDisconnect();

		} else {

			if (TextUtils.isEmpty(url)) {

				LorvinexConfig.showMsg("URL错误,请重试");

				if (listener != null)
					listener.onNetDisconnect();

			} else {

				OnHttpResponseListener httpResponseListener = getResponseListener(cls, url, listener);

				String json = readCache(url);
				if (!TextUtils.isEmpty(json)) {
					httpResponseListener.onSucces(json, true);
				}

				LorviNexRequest<?> lorviNexRequest = getPostStringRequest(url,
						httpResponseListener, paramsMap);

				request = mLorvinexRequestQueue.add(lorviNexRequest);

			}

		}
		return request;
	}


	/**拼装数组参数
	 */
	public <T> String makeFields(T[] joins) {

		String s = "";

		if (null == joins || joins.length == 0)
			return s;

		for (T j : joins) {
			s += j + ",";
		}

		s = s.substring(0, s.length() - 1);

		return s;
	}

	/**
	 * Boxes each int so primitive arrays can be passed to the generic makeFields; e.g. [4,7]
	 * becomes Integer[]{4,7}.
	 */
	public Integer[] intArrayPack(int[] ids) {

		Integer[] idss = new Integer[ids.length];

		for (int i = 0; i < ids.length; i++) {
			idss[i] = ids[i];
		}

		return idss;

	}

	/**
	 * Same boxing for long values, producing a Long array of equal length.
	 */
	public Long[] longArrayPack(long[] ids) {

		Long[] idss = new Long[ids.length];

		for (int i = 0; i < ids.length; i++) {
			idss[i] = ids[i];
		}

		return idss;

	}
}
