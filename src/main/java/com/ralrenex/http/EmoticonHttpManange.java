/*
 * Builds requests for the server's "face" actions: a paged list, one face's detail, claiming a
 * free face, and the user's own faces. Each method starts from LorviNexUrl.getParamsMap(), adds
 * its parameters and turns the map into a URL for action group "face". The list, detail and
 * myfaces calls wrap the caller's listener in one that parses the response text with
 * LorvinexConfig.pareData into XyFace or DetailsFace, then send it through getStringRequest and
 * requestCacheHttp. The free claim goes through requestBaseEntity instead. Callers reach the
 * shared instance through getInstance.
 */
package com.ralrenex.http;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.XyFace;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.LorviNexApplication;
import com.ralrenex.lorvinex.emoticon.entity.DetailsFace;

import java.util.Map;

public class EmoticonHttpManange extends XyHttpManage {
	
    public EmoticonHttpManange(LorviNexApplication application) {
		super(application);
	}

	/**
	 * Shared instance returned by getInstance; the constructor is public, so other instances can
	 * still be made.
	 */
	private static EmoticonHttpManange cHttpManage;

    /**
     * Builds the instance on the first call from the inherited mApplication and returns that same
     * object on every later call.
     */
    public static EmoticonHttpManange getInstance() {
        if (cHttpManage == null) {
            cHttpManage = new EmoticonHttpManange(mApplication);
        }
        return cHttpManage;
    }	
	
	/**
	 * 表情列表
	 * @param maxid
	 * @param isfree 
	 * @param listener
	 */	
	public void reqFaceList(final int maxid,int isfree,final OnHttpResponseListener listener) {
        // The map comes from LorviNexUrl.getParamsMap(), so any shared parameters it supplies
        // travel with the ones added here.
        Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
        // The caller's maxid is sent as pageid, and the success handler below treats 0 differently
        // from other values.
        paramsMap.put("pageid", maxid);				
        paramsMap.put("isfree", isfree);
        paramsMap.put("fields","");
        final String url = LorviNexUrl.getParamActionUrl(27, "face", "list", paramsMap);
        OnHttpResponseListener onHttpResponseListener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					// pareData gets the URL only when maxid is 0; for maxid 5 it gets an empty
					// string, while requestCacheHttp below still receives the full url on every
					// page.
					Object object = LorvinexConfig.pareData(maxid == 0 ? url : "", response.toString(), XyFace.class);
					listener.onSucces(object, isCache);
				} catch (Exception e) {
					listener.onError("Can't resolve "+ XyFace.class.getSimpleName() +".");						
				}
			}

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onNetDisconnect() {
                listener.onNetDisconnect();
            }
        };
        // The same wrapping listener goes both into the request and into requestCacheHttp, with
        // url as the third argument.
        LorviNexStringRequest request = getStringRequest(url, onHttpResponseListener);
        requestCacheHttp(request, onHttpResponseListener, url);
    }
	
	
	/**
	 * 表情详情
	 * @param faceid
	 * @param listener
	 */	
	public void reqFaceDetail(final int faceid,final OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
        paramsMap.put("faceid", faceid);				
        paramsMap.put("fields","");
        final String url = LorviNexUrl.getParamActionUrl(27, "face", "detail", paramsMap);
        OnHttpResponseListener onHttpResponseListener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					// Unlike the list call, detail always passes the URL to pareData, whatever the
					// faceid.
					Object object = LorvinexConfig.pareData(url, response.toString(), DetailsFace.class);
					listener.onSucces(object, isCache);
				} catch (Exception e) {
					listener.onError("Can't resolve "+ DetailsFace.class.getSimpleName() +".");						
				}
			}

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onNetDisconnect() {
                listener.onNetDisconnect();
            }
        };
        LorviNexStringRequest request = getStringRequest(url, onHttpResponseListener);
        requestCacheHttp(request, onHttpResponseListener, url);
    }	

	/**
	 * 领取免费表情
	 * @param id 表情id
	 * @param listener
	 */	
	public void reqBuyFree(int id,final OnHttpResponseListener listener){
        Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
        paramsMap.put("id", id);				
        String url = LorviNexUrl.getParamActionUrl(27, "face", "buyFree", paramsMap);
        // No parsing of its own: requestBaseEntity receives only the URL and the caller's
        // listener.
        requestBaseEntity(url, listener);
	}
	
	
	/**
	 * 我的表情
	 * @param listener
	 */	
	public void reqMyfaces(final OnHttpResponseListener listener){
        Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();				
        paramsMap.put("fields","");
        final String url = LorviNexUrl.getParamActionUrl(27, "face", "myfaces", paramsMap);
        OnHttpResponseListener onHttpResponseListener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					// Parses into XyFace, the same type as the list call, but the URL is passed to
					// pareData every time because this call has no paging.
					Object object = LorvinexConfig.pareData(url, response.toString(), XyFace.class);
					listener.onSucces(object, isCache);
				} catch (Exception e) {
					listener.onError("Can't resolve "+ XyFace.class.getSimpleName() +".");						
				}
			}

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onNetDisconnect() {
                listener.onNetDisconnect();
            }
        };
        LorviNexStringRequest request = getStringRequest(url, onHttpResponseListener);
        requestCacheHttp(request, onHttpResponseListener, url);
        
	}	
	

	
	
	
}
