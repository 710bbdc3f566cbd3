/*
 * Singleton client for the snatch endpoints: joining, fetching an item, listing items and orders,
 * reading an order, claiming a prize, paying, reading remaining inventory and finding the next
 * round. Unlike the rental client, no method here parses anything itself. Each method builds an
 * Object-valued map and passes the entity class it expects to the inherited requestGetHttp or
 * requestPostHttp. GET calls encode the map into the URL with getParamActionUrl, while
 * receivePrize and treasurePay build a bare action URL and hand the map to requestPostHttp.
 */
package com.ralrenex.http;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.Inventory;
import com.ralrenex.entity.NextTreasure;
import com.ralrenex.entity.ReceivePrizeData;
import com.ralrenex.entity.TreasureData;
import com.ralrenex.entity.TreasureList;
import com.ralrenex.entity.TreasureOrder;
import com.ralrenex.entity.TreasureOrderList;
import com.ralrenex.entity.TreasurePayRes;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 夺宝模块接口
 *
 */
public class TreasureManage extends XyHttpManage {

	/**
	 * Set by the first getInstance call. The constructor is public, so other instances can be
	 * created directly, but getInstance always returns this one.
	 */
	private static TreasureManage mInstance;

	public TreasureManage(LorviNexApplication mApplication) {
		super(mApplication);
	}

	/**
	 * 获取实例
	 * 
	 * @return TreasureManage
	 */
	public static TreasureManage getInstance() {
		if (mInstance == null) {
			mInstance = new TreasureManage(mApplication);
		}
		return mInstance;
	}

	/**
	 * 夺宝报名
	 * 
	 * @param serviceId
	 * @param listener
	 */
	public void applyTreasure(int serviceId, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// Joining is keyed by service_id rather than id.
		paramsMap.put("service_id", serviceId);
		String url = LorviNexUrl.getParamActionUrl(27, "snatch", "join",
				paramsMap);
		// Parsed only as the generic BaseEntity.
		requestGetHttp(BaseEntity.class, url, listener);
	}

	/**
	 * 获取夺宝信息
	 * 
	 * @param treasureId
	 * @param fields
	 * @param listener
	 */
	public void getTreasureInfo(long treasureId, String[] fields,
			OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", treasureId);
		// The inherited makeFields reduces the fields array to one value before it goes into the
		// URL.
		paramsMap.put("fields", makeFields(fields));
		String url = LorviNexUrl.getParamActionUrl(27, "snatch", "getServiceInfo",
				paramsMap);
		requestGetHttp(TreasureData.class, url, listener);
	}
	
	/**
	 * 获取夺宝列表
	 * @param pageid
	 * @param pagesize
	 * @param fields
	 * @param type
	 * @param listener
	 */
	public void getTreasureList(long pageid, int pagesize, String[] fields,
			int type, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// Paging is by pageid here, not the page key used by the rental and visitor lists; type is
		// sent unchanged.
		paramsMap.put("pageid", pageid);
		paramsMap.put("pagesize", pagesize);
		paramsMap.put("type", type);
		paramsMap.put("fields", makeFields(fields));
		String url = LorviNexUrl.getParamActionUrl(27, "snatch", "getServiceList",
				paramsMap);
		requestGetHttp(TreasureList.class, url, listener);
	}
	
	
	/**
	 * 获取夺宝历史列表
	 * @param pageid
	 * @param pagesize
	 * @param fields
	 * @param type
	 * @param listener
	 */
	public void getTreasureOrderList(long pageid, int pagesize, String[] fields,
			int type, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("pageid", pageid);
		paramsMap.put("pagesize", pagesize);
		paramsMap.put("type", type);
		paramsMap.put("fields", makeFields(fields));
		// Takes the same parameters as getTreasureList, but calls getOrderList and parses into
		// TreasureOrderList.
		String url = LorviNexUrl.getParamActionUrl(27, "snatch", "getOrderList",
				paramsMap);
		requestGetHttp(TreasureOrderList.class, url, listener);
	}
	
	/**
	 * 订单详情
	 * @param id
	 * @param fields
	 * @param listener
	 */
	public void getTreasureOrderInfo(long id, String[]fields, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", id);
		paramsMap.put("fields", makeFields(fields));
		String url = LorviNexUrl.getParamActionUrl(27, "snatch", "getOrderInfo",
				paramsMap);
		requestGetHttp(TreasureOrder.class, url, listener);
	}
	
	/**
	 * 领取奖励
	 * @param id
	 * @param modelData
	 * @param msg
	 * @param listener
	 */
	public void receivePrize(long id, String modelData, String msg,
			OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", id);
		paramsMap.put("model_data", modelData);
		paramsMap.put("msg", msg);
		// No parameters go into this URL; the map is handed to requestPostHttp instead.
		String url = LorviNexUrl.getActionUrl(27, "snatch","getAward");
		requestPostHttp(paramsMap, ReceivePrizeData.class,
				url, listener);
	}
	
	/**
	 * 夺宝付款
	 * @param id
	 * @param number
	 * @param conpons_id
	 * @param pay_type
	 * @param password
	 * @param listener
	 */
	public void treasurePay(long id, int number, int conpons_id, 
			int pay_type, String password, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", id);
		paramsMap.put("number", number);
		// The key is spelled conpons_id; changing the spelling changes the parameter name the
		// request sends.
		paramsMap.put("conpons_id", conpons_id);
		paramsMap.put("pay_type", pay_type);
		// The payment password travels in the POST map with the other values, not in the URL.
		paramsMap.put("password", password);
		String url = LorviNexUrl.getActionUrl(27, "snatch","buy");
		requestPostHttp(paramsMap, TreasurePayRes.class,
				url, listener);
	}
	
	/**
	 * 获取房间剩余抢购次数
	 * @param id
	 * @param listener
	 */
	public void getInventory(long id, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", id);
		String url = LorviNexUrl.getParamActionUrl(27, "snatch", "getServiceInv",
				paramsMap);
		requestGetHttp(Inventory.class, url, listener);
	}
	
	/**
	 * 获取下一期夺宝id
	 * @param id
	 * @param listener
	 */
	public void getNextTreasure(int id, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// Sends the int argument under service_id, the same key applyTreasure uses, even though
		// the parameter is named id.
		paramsMap.put("service_id", id);
		String url = LorviNexUrl.getParamActionUrl(27, "snatch", "getNextSnatch",
				paramsMap);
		requestGetHttp(NextTreasure.class, url, listener);
	}

}
