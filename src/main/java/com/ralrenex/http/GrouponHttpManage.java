/*
 * Requests the server's "groupon" actions: a paged list, one entry's details, starting or joining
 * a group purchase, the user's joined entries, and the entries for one service. Every method that
 * sends a request starts its parameters from LorviNexUrl.getParamsMap(). Reads put the map into
 * the URL with getParamActionUrl. The two writes, sponsor and join, post the map to a bare action
 * URL through requestPostHttp. Only requestList uses the cached GET path; the other reads go
 * through requestGetHttp. Each call names the class the reply is parsed into.
 */
package com.ralrenex.http;

import com.ralrenex.entity.TreasurePayRes;
import com.ralrenex.entity.groupon.GrouponInfo;
import com.ralrenex.entity.groupon.GrouponList;
import com.ralrenex.entity.groupon.JoinGrouponList;
import com.ralrenex.entity.groupon.OpenGroup;
import com.ralrenex.entity.groupon.ZeroGrouponList;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.Map;

public class GrouponHttpManage extends XyHttpManage {
	/**
	 * Named values for the is_top argument, which requestList sends unchanged.
	 */
	public static final int IS_TOP_ALL = 0;
    public static final int IS_TOP_RECOMMEND =1;
    public static final int IS_TOP_HOT =2 ;
    public GrouponHttpManage(LorviNexApplication application) {
        super(application);
    }

    private static GrouponHttpManage cHttpManage;

    /**
     * Builds the instance on the first call from the inherited mApplication; every later call
     * returns that same object.
     */
    public static GrouponHttpManage getInstance() {
        if (cHttpManage == null) {
            cHttpManage = new GrouponHttpManage(mApplication);
        }
        return cHttpManage;
    }
    

    public void requestList(int page, int is_top, OnHttpResponseListener listener) {
    	Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
        paramsMap.put("page", page);				
        // Page size is fixed at 20 here; requestGetJoinGroupon uses 30.
        paramsMap.put("pagesize", 20);				
        paramsMap.put("is_top", is_top);
        paramsMap.put("fields","");
        Class<GrouponList> cls = GrouponList.class;
        String url = LorviNexUrl.getParamActionUrl(27, "groupon", "list", paramsMap);
        requestGetCacheHttp(cls, url, listener);
    }
    
    public void requestApply(int t_price, int succ_num,
    						 int days, int num,
    						 String tip, int sid , OnHttpResponseListener listener) {
    	
    }
    

    public void requestInfo(int id, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
        paramsMap.put("id", id);				
        
        Class<GrouponInfo> cls = GrouponInfo.class;
        String url = LorviNexUrl.getParamActionUrl(27, "groupon", "info", paramsMap);
        requestGetHttp(cls, url, listener);
    }
    

    /**
     * 发起聚划算
     * @param id
     * @param model 支付的模式
     * @param msg 留言
     * @param listener 
     */
    public void requestSponsor(int id, String model, String msg , OnHttpResponseListener listener) {
    	Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
        paramsMap.put("id", id);				
        paramsMap.put("model", model);
        paramsMap.put("msg", msg);
        Class<OpenGroup> cls = OpenGroup.class;
        String url = LorviNexUrl.getActionUrl( 27, "groupon", "sponsor");
    	// The URL comes from getActionUrl without the map, and the map is handed to
    	// requestPostHttp separately.
    	requestPostHttp(paramsMap, cls, url, listener);
    }
    
    /**
     * 参加拼团
     * @param id 聚划算id
     * @param msg 留言
     * @param model 支付模式
     * @param conpons_id 代金卷id
     * @param pay_type 支付模式
     * @param listener
     */
    public void requestJoin(int id, String msg, String model, int conpons_id, int pay_type,String pay_pwd ,OnHttpResponseListener listener) {
    	Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
        paramsMap.put("id", id);				
        paramsMap.put("msg", msg);
        paramsMap.put("model", model);
        // conpons_id is added only when it is positive, so 0 or a negative value leaves the key
        // out, while pay_type and pay_pwd are always sent.
        if(conpons_id > 0) {
        	paramsMap.put("conpons_id", conpons_id);
        }
        paramsMap.put("pay_type", pay_type);
        paramsMap.put("pay_pwd", pay_pwd);

        // The reply to joining is read as TreasurePayRes.
        Class<TreasurePayRes> cls = TreasurePayRes.class;
        String url = LorviNexUrl.getActionUrl(27, "groupon", "join");
    	requestPostHttp(paramsMap, cls, url, listener);
    	
    }
    
    /**
     * 获取拼团
     * @param page 分页
     * @param status 拼团狀態
     * @param listener
     */
    public void requestGetJoinGroupon(int page, int status, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
        paramsMap.put("page", page);
        // 30 entries per page, with status passed as given and no cache key.
        paramsMap.put("pagesize", 30);
        paramsMap.put("status", status);	
        

        Class<JoinGrouponList> cls = JoinGrouponList.class;
        String url = LorviNexUrl.getParamActionUrl(27, "groupon", "getJoinGroupon", paramsMap);
    	requestGetHttp(cls, url, listener);
    	
    }
    
    /**
     *  获取拼团
     * @param id 服务id
     * @param listener
     */
    public void requestGetServiceGrouponList(int id, OnHttpResponseListener listener){
        Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
        paramsMap.put("id", id);				
        

        // The reply is parsed as ZeroGrouponList through the uncached GET path.
        Class<ZeroGrouponList> cls = ZeroGrouponList.class;
        String url = LorviNexUrl.getParamActionUrl(27, "groupon", "getServiceGrouponList", paramsMap);
    	requestGetHttp(cls, url, listener);
    }
}
