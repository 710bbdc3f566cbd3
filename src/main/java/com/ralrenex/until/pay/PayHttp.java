/*
 * Payment HTTP requests built on XyHttpManage and reached through one shared instance that is
 * created lazily. reqPrepare sends the pay type, business type, value and fee uid as URL
 * parameters. It then parses the reply into an Order and hands that to the caller's listener.
 */
package com.ralrenex.until.pay;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.http.LorviNexStringRequest;
import com.ralrenex.http.LorviNexUrl;
import com.ralrenex.http.XyHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.HashMap;
import java.util.Map;

public class PayHttp  extends XyHttpManage{
	public static final int PAY_PWD_ERR = -30;
	
	private static PayHttp cHttpManage;
	
	public PayHttp(LorviNexApplication mApplication) {
		super(mApplication);
	}
	
	/**
	 * Created on the first call from the inherited mApplication; later calls return the same
	 * object.
	 */
	public static PayHttp getInstance(){
		if (cHttpManage == null) {
			cHttpManage = new PayHttp(mApplication);
		}
		return cHttpManage;
	}
	
	/**
     * 获取预支付ID和交易号
     * 
     * @param pay_type 支付类型
     * @param buy_type 支付业务
     * @param buy_val
     * @param angel_uid_for_fee
     * @param listener
     */
    public void reqPrepare(int pay_type, int buy_type, int buy_val,int angel_uid_for_fee, final OnHttpResponseListener listener){
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("pay_type", pay_type);
        paramsMap.put("buy_type", buy_type);
        paramsMap.put("buy_val", buy_val);
        paramsMap.put("angel_uid_for_fee", angel_uid_for_fee);
        String url = LorviNexUrl.getParamActionUrl(27, "pay", "prepare", paramsMap);
        OnHttpResponseListener httpListener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					// Any parse failure is logged and turned into onError with the class name, so
					// the caller's onSucces only ever receives a parsed Order.
					Object obj = LorvinexConfig.pareData("", response.toString(), Order.class);
					listener.onSucces(obj, isCache);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onError("Can't resolve " + Order.class.getSimpleName() + ".");
				}
			}
			@Override
			public void onError(String error) {
				// Errors and disconnects are passed to the caller unchanged.
				listener.onError(error);
			}
			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}
		};
        LorviNexStringRequest request = getStringRequest(url, httpListener);
        requestHttp(request, listener);
    }
}
