/*
 * Wraps the server's car actions (add, details, edit, list, authentication request, delete) as
 * asynchronous calls that report through OnHttpResponseListener. It follows the same pattern as
 * the red-envelope layer: build parameters, get an action URL from LorviNexUrl, then send through
 * a base-class helper. Most actions target the "car" controller; the authentication request
 * targets "auth". Add and edit send their values with the request, while the read calls put
 * parameters in the URL and use that URL as the cache argument. Edit, authentication and delete
 * return through requestBaseEntity without a local parser.
 */
package com.ralrenex.http;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.AddCar;
import com.ralrenex.entity.CarDetails;
import com.ralrenex.entity.CarList;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CarManage extends XyHttpManage {
	
	/**
	 * Holds the shared CarManage instance despite the field's name.
	 */
	private static CarManage mBonusManage = null;
	/**
	 * Controller segment passed to LorviNexUrl for every car action except the authentication
	 * request.
	 */
	public static final String CONTROLLOR = "car";
	
	public CarManage(LorviNexApplication mApplication) {
		super(mApplication);
	}
	
	/**
	 * Creates the instance from the static mApplication on the first call and returns the same
	 * object on every later call.
	 */
	public static CarManage getInstance(){
		if (mBonusManage == null) {
			mBonusManage = new CarManage(mApplication);
		}
		return mBonusManage;
	}
	
	/**
	 * @param paramsMap
	    	.put("user_id", "1") //用户ID
	        .put("brand", "大众") //汽车品牌
	        .put("series", "朗逸") //汽车系列
	        .put("model", "2014 1.8L 适用") //汽车型号
	        .put("volume", "1.8") //排量
	        .put("guide_price", "130000") //指导价
	        .put("buy_time", "1234567") //购买时间
	        .put("deposit", "12345") //代步车押金
	        .put("level", "5") //车辆等级
	        .put("insurance", "1234") //车险
	 */
	public void addCar(Map<String, String> paramsMap,  OnHttpResponseListener listener){
		// The caller's map is sent unchanged as request parameters, so its keys and string values
		// must already match what the server expects.
		String url = LorviNexUrl.getActionUrl(27, CONTROLLOR, "add");
		OnHttpResponseListener listListener = new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object object, boolean isCache) {
				try {
					// Parsed with an empty first argument, as the other non-cached writes in this
					// package do.
					AddCar addCar = LorvinexConfig.pareData("", (String)object, AddCar.class);
					listener.onSucces(addCar, isCache);
				} catch (Exception e) {
					listener.onError("parse AddCar error");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}
			
			@Override
			public void onError(String Error) {
				listener.onError(Error);
			}
		};
		// Uses the leading-1 overload with attached parameters, the same pattern as createBonus,
		// and is sent without a cache argument.
		LorviNexStringRequest request = getStringRequest(1, url, listListener);
		request.setParams(paramsMap);
		requestHttp(request, listListener);
		
	}
	
	/**
	 * 汽车详情
	 * 
	 * @param id
	 * @param listener
	 */
	public void carInfo(int id, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("id", id);
		paramsMap.put("fields", "");

		// The id and an empty fields value go into the query string. The resulting URL is also the
		// cache argument below.
		String url = LorviNexUrl.getParamActionUrl(27, CONTROLLOR, "info", paramsMap);

		OnHttpResponseListener infoListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object object, boolean isCache) {
				try {
					CarDetails carDetails = LorvinexConfig.pareData(url, 
							(String) object, CarDetails.class);
					listener.onSucces(carDetails, isCache);
				} catch (Exception e) {
					listener.onError("parse CarDetails error");
					e.printStackTrace();
				}
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}

			@Override
			public void onError(String Error) {
				listener.onError(Error);
			}
		};
		LorviNexStringRequest request = getStringRequest(url,infoListener);
		requestCacheHttp(request, infoListener, url);
	}
	
	public void editCar(int id, Map<String, String> mapData, OnHttpResponseListener listener) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("id", id + "");
		// The whole edit map is serialised into one JSON string under "fields". For example,
		// {"level":"5"} is sent as fields={"level":"5"} next to id.
		paramsMap.put("fields", new JSONObject(mapData).toString());

		String url = LorviNexUrl.getActionUrl(27, CONTROLLOR, "edit");
		// Goes through the base-class requestBaseEntity overload that takes a leading 1, the map
		// and the URL, so no local parsing is done.
		requestBaseEntity(1, paramsMap, url, listener);
	}
	
	/**
	 * 获取车辆列表
	 * @param uid
	 * @param listener
	 */
	public void carList(int uid, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("uid", uid);
		paramsMap.put("fields", "");

		String url = LorviNexUrl.getParamActionUrl(27, CONTROLLOR, "carList", paramsMap);
		// The adapter comes from getCarListener, which is public so other code can parse a
		// car-list reply the same way.
		OnHttpResponseListener listListener = getCarListener(url, listener);
		LorviNexStringRequest request = getStringRequest(url,listListener);
		requestCacheHttp(request, listListener, url);
	}

	/**
	 * Returns an adapter that parses the raw reply into CarList, using the given url as pareData's
	 * first argument. On success it forwards the list to the caller; if parsing fails it reports a
	 * parse error instead.
	 */
	public OnHttpResponseListener getCarListener(final String url,
			final OnHttpResponseListener listener) {
		OnHttpResponseListener listListener = new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object object, boolean isCache) {
				try {
					CarList carList = LorvinexConfig.pareData(url, (String) object, CarList.class);
					listener.onSucces(carList, isCache);
				} catch (Exception e) {
					listener.onError("parse CarList error");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}
			
			@Override
			public void onError(String Error) {
				listener.onError(Error);
			}
		};
		return listListener;
	}
	
	/**
	 * 申请汽车认证
	 * 
	 * @param cid
	 * @param license
	 * @param auth_pic
	 * @param listener
	 */
	public void sendCarAuth(int cid, String license, String auth_pic, OnHttpResponseListener listener){
		// Starts from an empty HashMap instead of LorviNexUrl.getParamsMap, so any defaults that
		// method supplies are not part of this URL. cid is sent as text.
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("car_id", cid + "");
		paramsMap.put("license", license);
		paramsMap.put("auth_pic", auth_pic);
		
		String httpUrl = LorviNexUrl.getParamActionUrl(27, "auth", "car", paramsMap);
		requestBaseEntity(httpUrl, listener);
	}
	
	/**
	 * 删除车辆
	 * @param id
	 * @param listener
	 */
	public void deleteCar(int id, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("cid", id);

		String url = LorviNexUrl.getParamActionUrl(27, CONTROLLOR, "delete", paramsMap);
		// Only the car id travels, as "cid" in the query string, and the reply is handled by the
		// base-class helper.
		requestBaseEntity(url, listener);
	}
}
