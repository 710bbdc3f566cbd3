/*
 * Singleton client for the rentme endpoints: publishing, editing, listing, detail, cancelling and
 * checking whether the user may publish. Each method builds a parameter map and a URL through
 * LorviNexUrl. Edit and cancel then hand the request to the inherited requestBaseEntity. The other
 * methods wrap the caller's listener in an anonymous one that parses the raw string into an entity
 * with LorvinexConfig.pareData and forwards disconnects and errors unchanged. sendRental and edit
 * send form parameters by POST, while the list, detail and cancel calls put their parameters into
 * the URL, and the list and detail calls go through requestCacheHttp with a cache key.
 */
package com.ralrenex.http;

import com.android.volley.Request.Method;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.AddRental;
import com.ralrenex.entity.IsSendRental;
import com.ralrenex.entity.RentalDetail;
import com.ralrenex.entity.RentalList;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RentalHttpManage extends XyHttpManage {

	/**
	 * Created by the first getInstance call and reused afterwards.
	 */
	private static RentalHttpManage mRentalHttpManage;

	private RentalHttpManage(LorviNexApplication application) {
		super(application);
	}

	/**
	 * 获取RentalHttpManage实例
	 * 
	 * @return
	 */
	public static RentalHttpManage getInstance() {
		if (mRentalHttpManage == null) {
			// Uses the inherited static mApplication as it stands at the first call; every later
			// call returns this same instance.
			mRentalHttpManage = new RentalHttpManage(mApplication);
		}
		return mRentalHttpManage;
	}

	/**
	 * 发租单
	 * 
	 * @param paramsMap
	 * @param listener
	 */
	public void sendRental(Map<String, String> paramsMap,
			final OnHttpResponseListener listener) {
		// Writes into the caller's map, replacing any lon and lat it already held with the
		// location read at send time.
		paramsMap.put("lon", "" + LocationUtil.getLocationUtil().getGcjlon());// 这里经度重新获取
		paramsMap.put("lat", "" + LocationUtil.getLocationUtil().getGcjlat());// 这里纬度重新获取
		String url = LorviNexUrl.getActionUrl(27, "rentme", "add");
		OnHttpResponseListener listListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object data, boolean byCache) {
				try {
					AddRental addRental = LorvinexConfig.pareData(
							"", (String) data, AddRental.class);
					listener.onSucces(addRental, byCache);

				} catch (Exception e) {
					listener.onError("parse sendRental error");
					e.printStackTrace();
				}
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}
		};
		LorviNexStringRequest request = getStringRequest(
				Method.POST, url, listListener);
		// Stored on the request so that getParams sends them as the POST body.
		request.setParams(paramsMap);
		requestHttp(request, listListener);
	}

	public void edit(int rentid, Map<String, String> map, OnHttpResponseListener listener) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("id", ""+rentid);
		// The whole edit map becomes a single JSON object string sent under fields, beside the id
		// as a string, instead of one form field per entry.
		JSONObject json = new JSONObject(map);
		paramsMap.put("fields", ""+json.toString());
		String url = LorviNexUrl.getActionUrl(27, "rentme", "edit");
		requestBaseEntity(Method.POST, paramsMap, url, listener);
	}
	
	
	/**
	 * 获取租单列表
	 * @param page
	 * @param listener
	 */
	public void rentalList(int page, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("lon", "" + LocationUtil.getLocationUtil().getGcjlon());
		paramsMap.put("lat", "" + LocationUtil.getLocationUtil().getGcjlat());
		paramsMap.put("page", page);
		paramsMap.put("pagesize", 20);
		paramsMap.put("fields","");
		// Type is the stored rentalScreen value plus one, so a stored 0 is sent as type 1.
		paramsMap.put("type",LorvinexConfig.getIntByKey("rentalScreen")+1);
		String url = LorviNexUrl.getParamActionUrl(27, "rentme", "index",
				paramsMap);
		final String cacheUrl = url;
		OnHttpResponseListener listListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object data, boolean byCache) {
				try {
					// Only page 0 passes its URL as the first argument; later pages pass an empty
					// string.
					RentalList rentalList = LorvinexConfig
							.pareData(page == 0 ? cacheUrl : "", (String) data,
									RentalList.class);
					listener.onSucces(rentalList, byCache);

				} catch (Exception e) {
					listener.onError("parse rentalList error");
					e.printStackTrace();
				}
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}
		};
		LorviNexStringRequest request = getStringRequest(
				Method.GET, url, listListener);
		// The cache key follows the same rule: the URL for page 0, an empty string for any later
		// page.
		requestCacheHttp(request, listListener, page == 0 ? url : "");
	}

	/**
	 * 租单详情
	 * 
	 * @param rentid
	 * @param listener
	 */
	public void rentalInfo(int rentid, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", rentid);
		paramsMap.put("fields", "");
		String url = LorviNexUrl.getParamActionUrl(27, "rentme", "info", paramsMap);
		OnHttpResponseListener infoListener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object data, boolean byCache) {
				try {
					// The detail always passes its own URL, which carries the id, so each rental's
					// detail gets its own key.
					RentalDetail rentalDetail = LorvinexConfig
							.pareData(url, (String) data, RentalDetail.class);
					listener.onSucces(rentalDetail, byCache);
				} catch (Exception e) {
					listener.onError("parse rentmeList error");
					e.printStackTrace();
				}
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}
		};
		// Built without an explicit method, unlike the POST in sendRental.
		LorviNexStringRequest request = getStringRequest(
				url, infoListener);
		requestCacheHttp(request, infoListener, url);
	}
	
	/**
	 * 取消租单
	 * @param rentalId
	 * @param listener
	 */
	public void cancel(int rentalId, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("id", rentalId);
		String url = LorviNexUrl.getParamActionUrl(27, "rentme", "cancel", paramsMap);
		// Parsing and delivery of the result are left to the inherited requestBaseEntity.
		requestBaseEntity(url,listener);
	}
	
	public void isBublishRentme(OnHttpResponseListener listener) {
		String url = LorviNexUrl.getActionUrl(27, "rentme", "isBublishRentme");
		OnHttpResponseListener isBubListener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object data, boolean byCache) {
				try {
					// Takes no parameters and passes an empty first argument to pareData; the
					// request goes through requestHttp rather than the cached path.
					IsSendRental isSendRental = LorvinexConfig
							.pareData("", (String) data, IsSendRental.class);
					listener.onSucces(isSendRental, byCache);
				} catch (Exception e) {
					listener.onError("parse rentmeList error");
					e.printStackTrace();
				}
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}
		};
		LorviNexStringRequest request = getStringRequest(
				url, isBubListener);
		requestHttp(request, isBubListener);
	}

}
