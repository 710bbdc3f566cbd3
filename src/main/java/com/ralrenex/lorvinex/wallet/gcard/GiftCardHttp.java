/*
 * Requests the gift card list from the server and parses each response into a GiftCard before
 * passing it to the caller's listener. Errors and disconnects are passed through unchanged. Only
 * first-page requests (maxid 0) use the request URL as a cache key, so a refresh can be answered
 * from cache while later pages are not. One instance is created on demand by getInstance.
 */
package com.ralrenex.lorvinex.wallet.gcard;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.http.LorviNexStringRequest;
import com.ralrenex.http.LorviNexUrl;
import com.ralrenex.http.XyHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.Map;

public class GiftCardHttp extends XyHttpManage {
	private static GiftCardHttp mWalletManage;

	public GiftCardHttp(LorviNexApplication mApplication) {
		super(mApplication);
	}

	/**
	 * Created on first call from the mApplication inherited from XyHttpManage, then reused.
	 */
	public static GiftCardHttp getInstance() {
		if (mWalletManage == null) {
			mWalletManage = new GiftCardHttp(mApplication);
		}
		return mWalletManage;
	}

	/**
	 * 获取礼物卡列表数据
	 * @param maxid  0表示下拉刷新，否则为具体id,上滑加载更多
	 * @param listener
	 */
	public void reqList(int maxid,OnHttpResponseListener listener) {
		// Uses a page size of 20.
		reqList(maxid, 20, listener);
	}

	/**
	 * 获取礼物卡列表数据
	 * @param maxid  0表示下拉刷新，否则为具体id,上滑加载更多
	 * @param pagesize 显示数量，默认为20条
	 * @param listener
	 */
	public void reqList(final int maxid,final int pagesize,final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("maxid", maxid);
		paramsMap.put("pagesize", pagesize);
		final String url = LorviNexUrl.getParamActionUrl(27, "award", "list", paramsMap);
		final String cacheKey = url;
		OnHttpResponseListener listListener = new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response,boolean isCache) {
				try {
					// The cache key is passed only for maxid 0, matching the request below. A
					// parse failure reaches the caller as onError instead of a success.
					Object giftCard = LorvinexConfig.pareData(maxid == 0 ? cacheKey : "",
							(String) response, GiftCard.class);
					listener.onSucces(giftCard,isCache);
				} catch (Exception e) {
					listener.onError("parse GiftCard error");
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
		LorviNexStringRequest request = getStringRequest(url, listListener);
		// An empty key is passed for later pages, so only the first page is tied to a cache entry.
		requestCacheHttp(request, listListener,maxid==0?cacheKey:"");
	}
}
