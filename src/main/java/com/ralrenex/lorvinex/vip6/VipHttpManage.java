/*
 * Wraps the three VIP endpoints (plan list, VIP status, order creation) on one lazily built shared
 * instance. Each request builds an action URL and hands it, with the class the reply is parsed
 * into, to a base-class GET or POST helper that reports to the given listener.
 */
package com.ralrenex.lorvinex.vip6;

import com.ralrenex.http.LorviNexUrl;
import com.ralrenex.http.XyHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.Map;

public class VipHttpManage extends XyHttpManage{
    private final String TAG = "Carter";
    private static VipHttpManage cHttpManage;
    public VipHttpManage(LorviNexApplication mApplication) {
        super(mApplication);
    }

    public static VipHttpManage getInstance(){
        if(cHttpManage == null){
            // mApplication is the base class's static application reference; later calls return
            // this same object.
            cHttpManage = new VipHttpManage(mApplication);
        }
        return cHttpManage;
    }

    /**
     * 请求, 获取VIP列表
     */
    public void requestGetVipList(OnHttpResponseListener listener){
        Class<VipPayOptions> clazz = VipPayOptions.class;
        String url = LorviNexUrl.getActionUrl(27,"vip","getVipList");
        // Uses the cached GET helper, so the plan list may come from cache, whereas requestIsVip
        // below always uses requestGetHttp.
        requestGetCacheHttp(clazz, url, listener);
    }

    /**
     * 请求, 是否VIP
     */
    public void requestIsVip(OnHttpResponseListener listener){
        Class<IsVip> clazz = IsVip.class;
        String url = LorviNexUrl.getActionUrl(27, "vip", "isVip");
        requestGetHttp(clazz, url, listener);
    }

    /**
     * 请求, 生成订单
     * @param id 选择购买VIP的ID
     * @param pay_type 支付类型
     */
    public void requestBuyVip(int id, int pay_type, OnHttpResponseListener listener){
        String url = LorviNexUrl.getActionUrl(27, "vip", "buy");
        // Starts from the common parameter map and adds the chosen plan id and pay type before
        // posting; the reply is parsed as PayOrderId.
        Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
        paramsMap.put("id", id);
        paramsMap.put("pay_type", pay_type);
        requestPostHttp(paramsMap, PayOrderId.class, url, listener);
    }
}
