/*
 * Requests the user's sent and received tip records from the "redenve" action group, as a summary
 * and as paged lists, and passes parsed results to the caller's OnHttpResponseListener. mySend and
 * myreceiv share getSendListener, which parses the reply into UserSendBonus. sendList and
 * receiveList each build an inline listener that parses into BonusList or BonusReceiveList. All
 * four calls build a request with getStringRequest and send it through requestCacheHttp. The list
 * calls hand their URL to pareData and requestCacheHttp only for page id 0.
 */
package com.ralrenex.http;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.wallet.BonusList;
import com.ralrenex.entity.wallet.BonusReceiveList;
import com.ralrenex.entity.wallet.UserSendBonus;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.Map;

public class GratuityHttpManage extends XyHttpManage {

	public GratuityHttpManage(LorviNexApplication application) {
		super(application);
	}

	/**
	 * Shared instance created lazily by getInstance.
	 */
	private static GratuityHttpManage mBonusManage;

	/**
	 * Creates the instance on the first call from the inherited mApplication; every later call
	 * returns that same object.
	 */
	public static GratuityHttpManage getInstance() {
		if (mBonusManage == null) {
			mBonusManage = new GratuityHttpManage(mApplication);
		}
		return mBonusManage;
	}

	/**
	 * 我的打赏
	 * @param listener
	 */
	public void mySend(OnHttpResponseListener listener){
        Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
        paramsMap.put("fields","");
        String url = LorviNexUrl.getParamActionUrl(27, "redenve", "mysend", paramsMap);
        // getSendListener receives the same url as the request, so the summary is parsed under
        // that URL on every call.
        OnHttpResponseListener sendListener = getSendListener(url, listener);
        LorviNexStringRequest request = getStringRequest(url, sendListener);
        requestCacheHttp(request, sendListener, url);
	}
	
	
	/**
	 * 我的打赏列表
	 * @param id 分页id，为0时使用缓存
	 * @param listener
	 */
	public void sendList(int id,OnHttpResponseListener listener){
        Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
        paramsMap.put("pageid", id);
        paramsMap.put("fields","");
        String url = LorviNexUrl.getParamActionUrl(27, "redenve", "mysendList", paramsMap);
        final String urlCache=url;
        OnHttpResponseListener listListener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					// With id 0 the URL goes to pareData here and to requestCacheHttp below; with
					// id 7 both get an empty string, so only the first page is tied to its URL.
					BonusList object = LorvinexConfig.pareData(id == 0 ? urlCache : "", (String) response, BonusList.class);
					listener.onSucces(object, isCache);
				} catch (Exception e) {
					// The String cast, the parse, and any exception from the caller's own onSucces
					// all fail into this branch, which reports a fixed message and prints the
					// stack trace.
					listener.onError("parse BonusList error");
					e.printStackTrace();
				}
			}

            @Override
            public void onNetDisconnect() {
                listener.onNetDisconnect();
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }
        };
        LorviNexStringRequest request = getStringRequest(url, listListener);
        // The same first-page rule applies to the third argument of requestCacheHttp.
        requestCacheHttp(request, listListener, id==0?url:"");
	}
	
	/**
	 * 我的收到的打赏
	 * @param listener
	 */
	public void myreceiv(OnHttpResponseListener listener){
        Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
        paramsMap.put("fields","");
        String url = LorviNexUrl.getParamActionUrl(27, "redenve", "myreceive", paramsMap);
        OnHttpResponseListener myreceivlistener = getSendListener(url, listener);
        LorviNexStringRequest request = getStringRequest(url, myreceivlistener);
        requestCacheHttp(request, myreceivlistener, url);
	}
	
	
	/**
	 * 我的收到的打赏列表
	 * @param id 分页id，为0时使用缓存
	 * @param listener
	 */
	public void receiveList(int id,OnHttpResponseListener listener){
        Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
        paramsMap.put("pageid", id);
        paramsMap.put("fields","");
        String url = LorviNexUrl.getParamActionUrl(27, "redenve", "myreceiveList", paramsMap);
        final String urlCopy=url;
        OnHttpResponseListener listListener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					// Same first-page rule as sendList, but the result type is BonusReceiveList,
					// and the error message is the same one sendList uses.
					Object object = LorvinexConfig.pareData(id == 0 ? urlCopy : "", (String) response, BonusReceiveList.class);
					listener.onSucces(object, isCache);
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
            public void onError(String message) {
                listener.onError(message);
            }
        };
        LorviNexStringRequest request = getStringRequest(url, listListener);
        requestCacheHttp(request, listListener, id==0?url:"");
	}
	
	
	/**
	 * Listener shared by the two summary calls. It casts the response to String and parses it as
	 * UserSendBonus under url. It forwards errors and disconnects unchanged, so mySend and
	 * myreceiv both deliver the same result type.
	 */
	private OnHttpResponseListener getSendListener(final String url,final OnHttpResponseListener listener){
        OnHttpResponseListener mySendlistener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					UserSendBonus object = LorvinexConfig.pareData(url, (String) response, UserSendBonus.class);
					listener.onSucces(object, isCache);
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
            public void onError(String message) {
                listener.onError(message);
            }
        };	 
        return mySendlistener;
	}
}
