/*
 * Wraps the server's red-envelope actions (create, view, list sent and received, grab, open) as
 * asynchronous calls that report through OnHttpResponseListener. Every method builds its
 * parameters, asks LorviNexUrl for an action URL under code 27, and hands the request to a
 * base-class sender. Most methods wrap the caller's listener in an adapter. The adapter parses the
 * raw string reply into an entity with LorvinexConfig.pareData and passes network-loss and error
 * callbacks straight through. Read-only queries go through requestCacheHttp with a URL as the
 * cache argument. Create and open go through requestHttp instead.
 */
package com.ralrenex.http;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.Bonus;
import com.ralrenex.entity.BonusList;
import com.ralrenex.entity.BonusReceiveList;
import com.ralrenex.entity.CreateBonus;
import com.ralrenex.entity.UserSendBonus;
import com.ralrenex.entity.XyBonusInfo;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 红包处理层
 */
public class BonusManage extends XyHttpManage{
	
	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static BonusManage mBonusManage = null;
	
	public BonusManage(LorviNexApplication mApplication) {
		super(mApplication);
	}
	
	/**
	 * Builds the instance lazily from the static mApplication on the first call, and returns that
	 * same object on every later call.
	 */
	public static BonusManage getInstance(){
		if (mBonusManage == null) {
			mBonusManage = new BonusManage(mApplication);
		}
		return mBonusManage;
	}

	/**
	 * 发红包
	 * 
	 * @param flag
	 * @param money
	 * @param num
	 * @param note
	 * @param type
	 * @param pay_pwd
	 * @param pay_order
	 * @param is_assign
	 * @param listener
	 */
	public void createBonus(String flag, int money, int num, String note, int type, String pay_pwd, int pay_order, 
			int is_assign, final OnHttpResponseListener listener){
		// setParams takes string values, so each number is turned into text by concatenation; for
		// example money 500 becomes "500".
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("flag", flag);
		paramsMap.put("money", money + "");
		paramsMap.put("num", num + "");
		paramsMap.put("note", note);
		paramsMap.put("type", type + "");
		paramsMap.put("password", pay_pwd);
		paramsMap.put("pay_order", pay_order + "");
		paramsMap.put("is_assign", is_assign + "");

		// The URL carries no query parameters here; the values reach the server through
		// request.setParams instead.
		String url = LorviNexUrl.getActionUrl(27, "redenve", 
				"add");
		// Converts the raw reply into CreateBonus before the caller sees it. If parsing fails, the
		// caller gets onError instead of onSucces.
		OnHttpResponseListener createBonusListener = new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object object, boolean isCache) {
				try {
					// An empty first argument is passed here, whereas the cached queries below
					// pass their request URL.
					CreateBonus bonus = LorvinexConfig.pareData("", 
							(String)object, CreateBonus.class);
					listener.onSucces(bonus, isCache);
				} catch (Exception e) {
					listener.onError("parse CreateBonus error");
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
		// Uses the overload with a leading 1, the same one addCar uses for its parameter-carrying
		// request, and then attaches the map.
		LorviNexStringRequest request = getStringRequest(1, url, createBonusListener);
		request.setParams(paramsMap);
		// Sent without a cache argument, so each call reaches the network.
		requestHttp(request, createBonusListener);
	}
	
	/**
	 * 查看红包信息
	 * @param id
	 * @param listener
	 */
	public void BonusInfo(int id, OnHttpResponseListener listener){
		// Parameters here are put into the URL by getParamActionUrl, not set on the request body.
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("reid", id); //红包id
		paramsMap.put("fields", ""); 
		String url = LorviNexUrl.getParamActionUrl(27, "redenve",
				"info", paramsMap);
		
		OnHttpResponseListener bonusInfoListener = new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object object, boolean isCache) {
				try {
					// The reply is parsed as XyBonusInfo even though the failure message names
					// CreateBonus.
					XyBonusInfo xyBonusInfo = LorvinexConfig.pareData(url, (String)object, XyBonusInfo.class);
					listener.onSucces(xyBonusInfo, isCache);
				} catch (Exception e) {
					listener.onError("parse CreateBonus error");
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
		LorviNexStringRequest request = getStringRequest(url,bonusInfoListener);
		// The URL doubles as the cache argument. The isCache flag from the base class is forwarded
		// unchanged to the caller.
		requestCacheHttp(request, bonusInfoListener, url);
		
	}
	
	
	/**
	 * 请求当前用户发送的所有红包
	 * 
	 * @param listener
	 */
	public void mySend(OnHttpResponseListener listener){
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("fields", "");

		String url = LorviNexUrl.getParamActionUrl(27, "redenve",
				"mysend", paramsMap);
		// Shares the UserSendBonus adapter with myreceiv; the two differ only in the action name
		// in the URL.
		OnHttpResponseListener mySendlistener = getSendListener(url, listener);
		LorviNexStringRequest request = getStringRequest(url,mySendlistener);
		requestCacheHttp(request, mySendlistener, url);
	}
	
	/**
	 * 获取用户发送的红包列表
	 * 
	 * @param page
	 * @param listener
	 */
	public void sendList(int page, OnHttpResponseListener listener){
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("page", page);
		// Unlike the summary calls, which send an empty fields value, the paged lists ask for
		// "+reid".
		paramsMap.put("fields", "+reid");

		String url = LorviNexUrl.getParamActionUrl(27, "redenve",
				"mysendList", paramsMap);
		// A copy is kept because url is reassigned below, which stops the anonymous listener from
		// capturing url directly.
		final String requestUrl = url;
		OnHttpResponseListener listListener = new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object object, boolean isCache) {
				try {
					BonusList bonusList = LorvinexConfig.pareData(requestUrl, (String)object, BonusList.class);
					listener.onSucces(bonusList, isCache);
				} catch (Exception e) {
					listener.onError("parse BonusList error");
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
		
		LorviNexStringRequest request = getStringRequest(url, listListener);
		// The request was already built with the full URL. Only the cache argument changes: page 1
		// passes its URL, while page 2 and later pass an empty string.
		if (page != 1) {
			url = "";
		}
		requestCacheHttp(request, listListener, url);
	}
	
	/**
	 * 请求收到的所有红包
	 * 
	 * @param listener
	 */
	public void myreceiv(OnHttpResponseListener listener){
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("fields", "");

		String url = LorviNexUrl.getParamActionUrl(27, "redenve",
				"myreceive", paramsMap);
		// Same adapter as mySend, so the received summary is also parsed as UserSendBonus.
		OnHttpResponseListener myreceivlistener = getSendListener(url, listener);
		LorviNexStringRequest request = getStringRequest(url,myreceivlistener);
		requestCacheHttp(request, myreceivlistener, url);
	}
	
	/**
	 * 获取用户收到的红包列表
	 * @param page
	 * @param listener
	 */
	public void receiveList(int page, OnHttpResponseListener listener){
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("page", page);
		paramsMap.put("fields", "+reid"); 

		String url = LorviNexUrl.getParamActionUrl(27,
				"redenve",
				"myreceiveList", paramsMap);
		// Copied for the same reason as in sendList, because url is overwritten for pages after
		// the first.
		final String requestUrl = url;
		OnHttpResponseListener listListener = new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object object, boolean isCache) {
				try {
					BonusReceiveList bonusList = LorvinexConfig.pareData(requestUrl, (String)object,BonusReceiveList.class);
					listener.onSucces(bonusList, isCache);
				} catch (Exception e) {
					listener.onError("parse BonusList error");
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
		LorviNexStringRequest request = getStringRequest(url,listListener);
		// Same page rule as sendList: for example, page 3 still requests page=3 but gives an empty
		// cache argument.
		if (page != 1) {
			url = "";
		}
		requestCacheHttp(request, listListener, url);
	}

	/**
	 * Builds the adapter for mySend and myreceiv. It closes over the given url, which pareData
	 * receives, and forwards the parsed UserSendBonus or a parse error to listener.
	 */
	private OnHttpResponseListener getSendListener(final String url, final OnHttpResponseListener listener) {
		OnHttpResponseListener mySendlistener = new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object object, boolean isCache) {
				try {
					UserSendBonus userSendBonus = LorvinexConfig.pareData(url, (String)object, UserSendBonus.class);
					listener.onSucces(userSendBonus, isCache);
				} catch (Exception e) {
					listener.onError("parse UserSendBonus error");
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
		return mySendlistener;
	}
	
	/**
	 * 领取红包
	 * 
	 * @param id
	 * @param fromtype
	 * @param userId
	 * @param groupId
	 * @param listener
	 */
	public void grabBonus(String id, int fromtype, int userId, long groupId, OnHttpResponseListener listener){
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("reid", id);
		paramsMap.put("fromtype", fromtype);
		// fromid depends on fromtype: 1 sends userId, 2 sends groupId, and any other value leaves
		// fromid out of the URL.
		if (fromtype == 1) {
			paramsMap.put("fromid", userId);
		}else if (fromtype == 2) {
			paramsMap.put("fromid", groupId);
		}

		String url = LorviNexUrl.getParamActionUrl(27, "grab", 
				"get", paramsMap);
		// The reply is handled entirely by the base-class helper; nothing is parsed into an entity
		// here.
		requestNoticeRespone(url, listener);
	}
	
	/**
	 * 拆红包
	 * 
	 * @param id
	 * @param listener
	 */
	public void grabOpen(String id, final OnHttpResponseListener listener){
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("reid", id);

		String url = LorviNexUrl.getParamActionUrl(27, "grab",
				"open", paramsMap);
		// The inline adapter parses the reply into Bonus, with an empty first argument as in
		// createBonus.
		LorviNexStringRequest request = getStringRequest(url, new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object object, boolean isCache) {
				try {
					Bonus bonus = LorvinexConfig.pareData("", (String)object, Bonus.class);
					listener.onSucces(bonus, isCache);
				} catch (Exception e) {
					listener.onError("parse Bonus error");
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
		});
		requestHttp(request, listener);
	}
}
