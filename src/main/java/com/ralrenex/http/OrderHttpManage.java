/*
 * Builds and sends the order and address requests. Each method fills a parameter map, turns it
 * into an action URL through LorviNexUrl with the fixed first argument 27, and hands it with a
 * result class and the caller's listener to a request helper inherited from XyHttpManage.
 * Query-style calls start from LorviNexUrl.getParamsMap() and encode their values into the URL.
 * Body-style calls fill a fresh HashMap and pass it to requestPostHttp, or to requestBaseEntity
 * with method code 1. Callers reach the shared instance through getInstance, and results come back
 * only through the listener callbacks.
 */
package com.ralrenex.http;

import com.ralrenex.entity.order.BuyOrder;
import com.ralrenex.entity.order.OrderDetail;
import com.ralrenex.entity.order.OrderList;
import com.ralrenex.entity.order.UserAddress;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.pay.PayOrderId;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no state of its own beyond the shared instance; every request method returns nothing, so
 * the listener is the only channel for results and failures.
 */
public class OrderHttpManage extends XyHttpManage {

	/** 查询订单列表 我是服务方*/
	public static final int LIST_IS_SERVER = 1;
	/** 查询订单列表 我是用户方*/
	public static final int LIST_IS_CUSTOMER = 0;
	/** 查询订单列表 未完成*/
	@Deprecated
	public static final int LIST_STATUS_UNDONE = 1;
	/** 查询订单列表 未评价*/
	@Deprecated
	public static final int LIST_STATUS_EVALUATE = 3;
	/** 查询订单列表 见面*/
	public static final int LIST_STATUS_MEET = 1;
	/** 查询订单列表 已完成*/
	public static final int LIST_STATUS_FINISH = 2;
	/** 查询订单列表 取消的*/
	public static final int LIST_STATUS_CANCEL = 3;
	/** 查询订单列表 付款*/
	public static final int LIST_STATUS_PAY = 4;
	/** 查询订单列表 确认*/
	public static final int LIST_STATUS_CONFIRM = 5;
	/** 查询订单列表 无效*/
	public static final int LIST_STATUS_INVALID = 6;
	
	/*余额支付*/
	public static final int BY_WALLET = 1;
	/*支付宝支付*/
	public static final int BY_ALIPAY = 2;
	/*微信支付*/
	public static final int BY_WEIXIN = 3;
	
	/**
	 * Created lazily by getInstance and then reused, so every caller of getInstance gets this same
	 * object.
	 */
	private static OrderHttpManage cHttpManage;

	/**
	 * Public, so other code can also build instances besides the shared one; getInstance passes
	 * the static mApplication inherited from XyHttpManage.
	 */
	public OrderHttpManage(LorviNexApplication mApplication) {
		super(mApplication);
	}

	public static OrderHttpManage getInstance() {
		// The first call builds the instance from mApplication, so mApplication must already be
		// set by then; later calls return the stored object unchanged.
		if (cHttpManage == null) {
			cHttpManage = new OrderHttpManage(mApplication);
		}
		return cHttpManage;
	}
	
	/**
	 * 获取订单列表
	 * @param pageId
	 * @param type
	 * @param is  1	为服务方	0为用户方
	 * @param listener
	 */
	public void reqOrderList(int pageId,int type,int is,OnHttpResponseListener listener){
		// Sends a fixed page size of 20 and an empty fields value; per the Javadoc, is takes 1 for
		// the service side and 0 for the user side, matching LIST_IS_SERVER and LIST_IS_CUSTOMER.
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("pageid", pageId);
		paramsMap.put("type", type);
		paramsMap.put("pagesize", 20);
		paramsMap.put("fields", "");
		paramsMap.put("is", is);
		String url = LorviNexUrl.getParamActionUrl(27,
				"order", "lists", paramsMap);
		// Only the first page, pageId 0, goes through the cached GET; any later page, for example
		// pageId 2, is fetched through plain requestGetHttp.
		if (pageId == 0) {
			requestGetCacheHttp(OrderList.class, url, listener);
		} else {
			requestGetHttp(OrderList.class, url, listener);
		}
	}
	/**
	 * 下单
	 * @param servicerId：服务者id
	 * @param serviceType类型
	 * @param start：下单时间
	 * @param model：下单模式
	 * @param conpants_id：优惠券id
	 * @param bemoredetail：备注
	 * @param listener
	 */
	public void reqPlaceOrder(int servicerId,int serviceType,int start,String model,
			int conpants_id,String bemoredetail,OnHttpResponseListener listener){
		
		// Body values are sent as strings, for example servicerId 15 becomes "15"; the coupon id
		// is the one value left as an Integer.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", String.valueOf(servicerId));
		map.put("number", String.valueOf(serviceType));
		map.put("start", String.valueOf(start));
		map.put("model", model);
		// A coupon id of 0 or below leaves the conpons_id key out entirely, so no coupon is sent.
		if(conpants_id  > 0)
			map.put("conpons_id", conpants_id);
		map.put("msg", bemoredetail);
		
	    // The reply is parsed into BuyOrder before it reaches the listener.
	    requestPostHttp(map, BuyOrder.class,LorviNexUrl.getActionUrl(27,"order", "buy"), listener);
	
	}
	
	/**
	 * 获取全部地址
	 * @param listener
	 */
	public void reqAllAddress(OnHttpResponseListener listener){
		// Plain GET with no extra parameters; the reply is parsed into UserAddress.
		requestGetHttp(UserAddress.class, LorviNexUrl.getActionUrl(27,"user", "getAddress"), listener);
	
	}
	
	/**
	 * 添加地址
	 * @param name
	 * @param phone
	 * @param address
	 * @param listener
	 */
	public void reqAddAddress(String name,String phone,String address,OnHttpResponseListener listener){
		// The three values travel in the URL query and go through the URL-only form of
		// requestBaseEntity, unlike reqEditAddress, which posts a body map.
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("name", name);
		paramsMap.put("phone", phone);
		paramsMap.put("address", address);
		String url = LorviNexUrl.getParamActionUrl(27,
				"user", "addAddress", paramsMap);
		requestBaseEntity(url, listener);
	}
	/**
	 * 编辑地址
	 * @param id
	 * @param fields  {name,phone,address}
	 * @param listener
	 */
	public void reqEditAddress(int id,String fields,OnHttpResponseListener listener){
		// fields carries all edited values as one string, in the {name,phone,address} shape the
		// Javadoc gives, and id picks the stored address.
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", String.valueOf(id));
		map.put("fields", fields);
		
		// 1 = POST
		requestBaseEntity(1,map, LorviNexUrl.getActionUrl(27,
				"user", "editAddress"), listener);
		
	}
	
	/**
	 * 获取订单详情
	 * @param orderId	订单ｉｄ
	 * @param listener
	 */
	public void reqOrderDetail(int orderId,OnHttpResponseListener listener){
		// An empty fields value is sent along with the order id; the reply is parsed into
		// OrderDetail.
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("id", orderId);
		paramsMap.put("fields", "");
		
	   requestGetHttp(OrderDetail.class, LorviNexUrl.getParamActionUrl(27,
				"order", "info", paramsMap), listener);
		
	}
	/**
	 * 修改订单状态
	 * @param orderId
	 * @param status
	 * @param listener
	 */
	public void reqUpdateStatus(int orderId,int status,OnHttpResponseListener listener){
		// The new status goes out in a GET query, and the reply is parsed as OrderDetail rather
		// than as a plain entity.
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("id", orderId);
		paramsMap.put("status", status);
		
		requestGetHttp(OrderDetail.class, LorviNexUrl.getParamActionUrl(27,
				"order", "status", paramsMap), listener);
		
	}
	
	/**
	 * 评价服务方
	 * @param orderid
	 * @param point
	 * @param message
	 * @param listener
	 */
	public void reqEvaluateServiceOrder(int orderid,int point,String message,OnHttpResponseListener listener){
		// orderid and point are turned into strings, while message is put as given, so a null
		// message becomes a null map value.
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderid", String.valueOf(orderid));
		map.put("msg", message);
		map.put("point", String.valueOf(point));
		
		// 1 = POST
		requestBaseEntity(1, map, LorviNexUrl.getActionUrl(27,
				"order", "comment"), listener);
		
	}
	
	/**
	 * 支付接口
	 * @param id
	 * @param payType
	 * @param payPwd
	 * @param listener
	 */
	public void reqPayOrder(int id,int payType,String payPwd,OnHttpResponseListener listener){
		// Posted as strings, for example id 42 and payType 2 become "42" and "2"; the reply is
		// parsed into PayOrderId.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("order_id", String.valueOf(id));
		map.put("pay_type", String.valueOf(payType));
		map.put("password", payPwd);
		
		requestPostHttp(map, PayOrderId.class, LorviNexUrl.getActionUrl(27,
				"order", "pay"), listener);
		
	}
	
	/**
	 * 删除订单
	 * @param id
	 * @param listener
	 */
	public void reqDeleteOrder(int id,OnHttpResponseListener listener){
		// The id travels in the URL query and the reply goes through requestBaseEntity.
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("id", id);
		
		requestBaseEntity(LorviNexUrl.getParamActionUrl(27,
				"order", "delete", paramsMap), listener);
		
	}
	
	/**
	 * 确认订单
	 * @param orderid
	 * @param password
	 * @param listener
	 */
	public void reqConfirm(int orderid, String password,OnHttpResponseListener listener){
		// password is added only when it is non-null, so a null password posts orderid alone.
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderid", String.valueOf(orderid));
		if(password != null){
			map.put("password", password);
		}
		
		// 1 = POST
		requestBaseEntity(1, map, LorviNexUrl.getActionUrl(27,
				"order", "confirm"), listener);
		
	}
	/**
	 * 添加快递
	 * @param orderId
	 * @param courier:快递方式
	 * @param num:快递单号
	 * @param listener
	 */
	public void reqAddCourier(int orderId,String courier,String num ,OnHttpResponseListener listener){
		// courier is sent under the key type and num under the key sn, both in the URL query.
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("orderid", orderId);
		paramsMap.put("type", courier);
		paramsMap.put("sn", num);
		
		requestBaseEntity(LorviNexUrl.getParamActionUrl(27,
				"order", "addCourier", paramsMap), listener);
		
	}
	
	/**
	 * 标记订单消息已经读取
	 * @param order_id
	 * @param listener
	 */
	public void setMessageIsRead(int order_id,AbstractHttpRepsonse listener) {
		 // Takes an AbstractHttpRepsonse rather than an OnHttpResponseListener and hands it to the
		 // URL-only requestBaseEntity.
		 Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		 paramsMap.put("order_id", order_id);
		requestBaseEntity(LorviNexUrl.getParamActionUrl(27,
				"order", "setMsgIsRead", paramsMap),listener);
	}
}
