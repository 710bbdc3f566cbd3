/*
 * Singleton client for the visitor endpoints: a paged visitor list parsed into VisitorList, and a
 * clear call that takes no parameters. The list wraps the caller's listener so that
 * LorvinexConfig.pareData parses the raw string. It uses the URL as both the parse argument and
 * the cache key only for page 0.
 */
package com.ralrenex.http;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.visitor.VisitorList;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.Map;

public class VisitorHttpManage extends XyHttpManage {

	private static VisitorHttpManage mHttpManage;

	public VisitorHttpManage(LorviNexApplication mApplication) {
		super(mApplication);
	}

	/**
	 * 获取实例
	 * 
	 * @return VisitorHttpManage
	 */
	public static VisitorHttpManage getInstance() {
		if (mHttpManage == null) {
			mHttpManage = new VisitorHttpManage(mApplication);
		}
		return mHttpManage;
	}
	
	
	/**
	 * 访客列表
	 * @method reqVisitorList
	 * @param page
	 * @param listener
	 */
	public void reqVisitorList(int page, final OnHttpResponseListener listener){
		Map<String,Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("page",page);
		paramsMap.put("pagesize", 20);
		// Sent as given, alongside the page and a fixed page size of 20.
		paramsMap.put("fields", "+isvip");
		String url = LorviNexUrl.getParamActionUrl(27, "visitor", "get", paramsMap);
		final String cacheUrl = url;
		OnHttpResponseListener httpResponseListener= new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object data, boolean byCache) {
				try {
					// The parsed value is forwarded as a plain Object; any exception during
					// parsing becomes a fixed error message.
					Object mData = LorvinexConfig.pareData(page == 0?cacheUrl:"",(String)data,VisitorList.class);
					listener.onSucces(mData, byCache);
				} catch (Exception e) {
					listener.onError("parse WalletList error");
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
		
		LorviNexStringRequest request = getStringRequest(url, httpResponseListener);
		// Only page 0 is stored under its URL; later pages pass an empty key.
		requestCacheHttp(request, httpResponseListener, page ==0 ? url:"");
	}
	
	
	/**
	 * 清空访客
	 * @method reqVisitorClear
	 * @param listener
	 */
	public void reqVisitorClear(final OnHttpResponseListener listener){
		Map<String,Object> paramsMap = LorviNexUrl.getParamsMap();
		String url = LorviNexUrl.getParamActionUrl(27, "visitor", "clear", paramsMap);
		// Result handling is left to the inherited requestBaseEntity.
		requestBaseEntity(url, listener);
	}
}
