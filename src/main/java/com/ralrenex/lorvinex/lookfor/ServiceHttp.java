/*
 * Builds GET requests for the two service search calls: full search and keyword suggestions. Each
 * method starts from LorviNexUrl's parameter map and adds the mode as query plus the text. It then
 * builds the URL for the service controller and its action, and passes it with the expected
 * response class to requestGetHttp.
 */
package com.ralrenex.lorvinex.lookfor;

import com.ralrenex.entity.lookfor.AutoTextList;
import com.ralrenex.entity.lookfor.SearchList;
import com.ralrenex.http.LorviNexUrl;
import com.ralrenex.http.XyHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.Map;

public class ServiceHttp extends XyHttpManage {

	private final String CONTROL="service";
	private final String ACTION="serviceSearch";

	/**
	 * Values sent as the query parameter; SearchActivity maps spinner position 0 to 2 and position
	 * 1 to 1.
	 */
	public static final int SEARCH_BY_PERSON = 1; //按用户搜索
	public static final int SEARCH_BY_SERVICE = 2;


	public ServiceHttp(LorviNexApplication mApplication) {
		super(mApplication);
	}

	//搜索
	public void requestServiceSearch(int query , String keywords, OnHttpResponseListener responseListener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("query", query);
		paramsMap.put("keywords", keywords);
		Class<SearchList> c = SearchList.class;
		String url = LorviNexUrl.getParamActionUrl(27,CONTROL,ACTION,paramsMap);
		requestGetHttp(c, url, responseListener);
	}

	//关键字联想
	public void requestServiceAssociation(int query, String key, OnHttpResponseListener responseListener) {
		String action="association";
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("query", query);
		// Suggestions send the text as q, while full search sends it as keywords.
		paramsMap.put("q",key);
		Class<AutoTextList> c = AutoTextList.class;
		String url = LorviNexUrl.getParamActionUrl(27,CONTROL, action, paramsMap);
		requestGetHttp(c, url, responseListener);
	}

}
