/*
 * Builds and sends the app's chat, message-center, order and customer-service requests through the
 * request helpers inherited from XyHttpManage, using one lazily created shared instance. Each
 * method fills a parameter map from LorviNexUrl.getParamsMap and turns it into an action URL. It
 * then either hands the caller's listener straight to requestBaseEntity or requestGetHttp, or
 * wraps it in a listener that parses the response string into an entity class with
 * LorvinexConfig.pareData. Those wrappers forward errors and disconnects unchanged and turn any
 * cast or parse failure into onError with a fixed message. The three paged message lists pass
 * their URL to requestCacheHttp only for the first page.
 */
package com.ralrenex.http;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.ChatAccount;
import com.ralrenex.entity.CheckChat;
import com.ralrenex.entity.CurrChatOrder;
import com.ralrenex.entity.CustomerServerMessage;
import com.ralrenex.entity.CustomerServerMessagesResult;
import com.ralrenex.entity.EndOrder;
import com.ralrenex.entity.Order;
import com.ralrenex.entity.PrizeBag;
import com.ralrenex.entity.conversation.FriendVerifyMessage;
import com.ralrenex.entity.conversation.GroupDynamicMessage;
import com.ralrenex.entity.conversation.SystemMessage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatHttpManage extends XyHttpManage {

	/**
	 * Shared instance, null until the first getInstance call.
	 */
	private static ChatHttpManage mChatHttpManage;

	private ChatHttpManage(LorviNexApplication mApplication) {
		super(mApplication);
	}

	/**
	 * Creates the instance on the first call from the static application reference visible here,
	 * then returns that same object on every later call; the constructor is private, so this is
	 * the only way to get one.
	 */
	public static ChatHttpManage getInstance() {
		if (mChatHttpManage == null) {
			mChatHttpManage = new ChatHttpManage(mApplication);
		}
		return mChatHttpManage;

	}

	/**
	 * Requests the chat account for uid. getStringRequest and requestHttp both receive the same
	 * wrapper, so the caller's listener is reached only through it, after the response has been
	 * parsed into a ChatAccount.
	 */
	public void getYTXAccount(int uid, boolean is_get_owner, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("uid", uid);
		paramsMap.put("is_get_owner", is_get_owner);
		String url = LorviNexUrl.getParamActionUrl(27, "chat", "getYTXAccount", paramsMap);
		OnHttpResponseListener accountListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					// A response that is not a String makes the cast throw, and the catch below
					// reports that through onError like any other parse failure.
					ChatAccount account = LorvinexConfig.pareData("", (String) response, ChatAccount.class);
					listener.onSucces(account, isCache);
				} catch (Exception e) {
					listener.onError("parse getYTXAccount error");
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}

		};
		LorviNexStringRequest request = getStringRequest(0, url, accountListener);
		requestHttp(request, accountListener);
	}

	/**
	 * Pages system announcements: minId is sent as pageid and page is sent as pagesize.
	 */
	public void getSystemMessage(int minId, int page, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("pageid", minId);
		paramsMap.put("pagesize", page);
		paramsMap.put("fields", "");
		String url = LorviNexUrl.getParamActionUrl(27, "announcement", "get", paramsMap);
		OnHttpResponseListener systemListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					SystemMessage message = LorvinexConfig.pareData("", (String) response, SystemMessage.class);
					listener.onSucces(message, isCache);
				} catch (Exception e) {
					listener.onError("parse getSystemMessage error");
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}
		};
		LorviNexStringRequest request = getStringRequest(0, url, systemListener);
		// The request was already built with the full URL, so this reassignment only changes the
		// third requestCacheHttp argument. For minId 0 that argument is the URL; for minId 5 it is
		// an empty string.
		url = minId == 0 ? url : "";
		requestCacheHttp(request, systemListener, url);

	}

	/**
	 * Same paging and first-page-only URL handling as getSystemMessage, but for friend requests,
	 * which are parsed into FriendVerifyMessage.
	 */
	public void getVerifyMessage(int minId, int page, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("pageid", minId);
		paramsMap.put("pagesize", page);
		paramsMap.put("fields", "");
		String url = LorviNexUrl.getParamActionUrl(27, "friend", "getRequireMsg", paramsMap);
		OnHttpResponseListener verifyListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					FriendVerifyMessage message = LorvinexConfig.pareData("", (String) response, FriendVerifyMessage.class);
					listener.onSucces(message, isCache);
				} catch (Exception e) {
					listener.onError("parse getVerifyMessage error");
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}
		};
		LorviNexStringRequest request = getStringRequest(0, url, verifyListener);
		url = minId == 0 ? url : "";
		requestCacheHttp(request, verifyListener, url);
	}

	/**
	 * Sends the paging id under the name id instead of pageid; otherwise it follows
	 * getSystemMessage, including the first-page-only URL passed to requestCacheHttp.
	 */
	public void getGroupDynamic(int minId, int page, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("id", minId);
		paramsMap.put("pagesize", page);
		paramsMap.put("fields", "");
		String url = LorviNexUrl.getParamActionUrl(27, "tribe", "getTribeMsg", paramsMap);
		OnHttpResponseListener groupDynamicListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					GroupDynamicMessage message = LorvinexConfig.pareData("", (String) response, GroupDynamicMessage.class);
					listener.onSucces(message, isCache);
				} catch (Exception e) {
					listener.onError("parse getGroupDynamic error");
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}
		};
		LorviNexStringRequest request = getStringRequest(0, url, groupDynamicListener);
		url = minId == 0 ? url : "";
		requestCacheHttp(request, groupDynamicListener, url);
	}

	/**
	 * Calls the announcement clear action with no parameters and passes BaseEntity.class to
	 * requestGetHttp, so no wrapper listener is involved.
	 */
	public void clearSystemMessage(OnHttpResponseListener listener) {
		requestGetHttp(BaseEntity.class, LorviNexUrl.getActionUrl(27, "announcement", "clear"), listener);
	}

	/**
	 * Uses the same friend clearRequireMsg action as clearVerifyMessage; the only difference is
	 * the msgid parameter, which clearVerifyMessage never sends.
	 */
	public void deleteVerifyMessage(int id, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("msgid", id);
		String url = LorviNexUrl.getParamActionUrl(27, "friend", "clearRequireMsg", paramsMap);
		requestBaseEntity(url, listener);
	}

	public void clearVerifyMessage(OnHttpResponseListener listener) {
		requestGetHttp(BaseEntity.class, LorviNexUrl.getActionUrl(27, "friend", "clearRequireMsg"), listener);
	}

	public void clearOrderMessage(OnHttpResponseListener listener) {
		requestGetHttp(BaseEntity.class, LorviNexUrl.getActionUrl(27, "order", "clearOrderMsg"), listener);
	}

	/**
	 * Pairs with clearGroupDynamic. Both call the tribe clearMsg action through requestBaseEntity,
	 * this one with a msgid and that one without any parameters.
	 */
	public void deleteGroupDynamic(int id, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("msgid", id);
		String url = LorviNexUrl.getParamActionUrl(27, "tribe", "clearMsg", paramsMap);
		requestBaseEntity(url, listener);
	}

	public void clearGroupDynamic(OnHttpResponseListener listener) {
		String url = LorviNexUrl.getActionUrl(27, "tribe", "clearMsg");
		requestBaseEntity(url, listener);
	}

	/**
	 * Answers the friend request identified by id. ac and msg are sent as given, with no checking
	 * here.
	 */
	public void responseAddFriend(int id, int ac, String msg, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("id", id);
		paramsMap.put("ac", ac);
		paramsMap.put("msg", msg);
		String url = LorviNexUrl.getParamActionUrl(27, "friend", "responseAddFriend", paramsMap);
		requestBaseEntity(url, listener);
	}

	/**
	 *
	 * @param touid 要在app聊天的用户id
	 * @param type  聊天类型
	 * @param listener
	 */
	public void checkChat(int touid, int type, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("touid", touid);
		paramsMap.put("type", type);
		String url = LorviNexUrl.getParamActionUrl(27, "chat", "check", paramsMap);
		OnHttpResponseListener checkChatListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					CheckChat checkChat = LorvinexConfig.pareData("", (String) response, CheckChat.class);
					listener.onSucces(checkChat, isCache);
				} catch (Exception e) {
					listener.onError("parse checkChat error");
					e.printStackTrace();
				}

			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}

		};
		// Uses the getStringRequest overload that takes 0 first, like the account and message
		// calls; the order calls below use the overload without it.
		LorviNexStringRequest request = getStringRequest(0, url, checkChatListener);
		requestHttp(request, checkChatListener);
	}

	/**
	 *
	 * @param uid   拨打uid 返回该订单数据
	 * @param listener
	 */
	public void getCurrChatOrder(int uid, final OnHttpResponseListener listener) {
		// The uid argument is sent under the name touid.
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("touid", uid);
		String url = LorviNexUrl.getParamActionUrl(27, "chat", "getCurrChatOrder", paramsMap);
		OnHttpResponseListener currChatOrder = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					CurrChatOrder chatOrder = LorvinexConfig.pareData("", (String) response, CurrChatOrder.class);
					listener.onSucces(chatOrder, isCache);
				} catch (Exception e) {
					listener.onError("parse getCurrChatOrder error");
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}

		};
		LorviNexStringRequest request = getStringRequest(0, url, currChatOrder);
		requestHttp(request, currChatOrder);
	}

	/**
	 *
	 * @param type 2为续单，其余为新建订单
	 * @param angel_uid 对方用户id
	 * @param buy_hours 购买时长
	 * @param listener
	 */
	public void chatOrder(int type, int angel_uid, int buy_hours, final OnHttpResponseListener listener) {
		// Only a type of exactly 2 selects continue. For example, type 2 goes to
		// chatOrder/continue, while 1 or 3 both go to chatOrder/create with the same angel_uid and
		// buy_hours.
		String action = (type == 2 ? "continue" : "create");
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("angel_uid", angel_uid);
		paramsMap.put("buy_hours", buy_hours);
		String url = LorviNexUrl.getParamActionUrl(27, "chatOrder", action, paramsMap);
		// Shares getOrderListener with rentOrder, so both deliver an Order to the caller.
		OnHttpResponseListener orderListener = getOrderListener(listener);
		LorviNexStringRequest request = getStringRequest(url, orderListener);
		requestHttp(request, orderListener);
	}

	/**
	 *
	 * @param rentid 出租信息id
	 * @param buy_hours 购买时长
	 * @param start_time 租赁时间
	 * @param meet_addr 见面地点
	 * @param listener
	 */
	public void rentOrder(int rentid, int buy_hours, int start_time,
						  String meet_addr, OnHttpResponseListener listener) {
		// None of the values, including meet_addr, is validated before it is put into the map.
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("rentid", rentid);
		paramsMap.put("buy_hours", buy_hours);
		paramsMap.put("start_time", start_time);
		paramsMap.put("meet_addr", meet_addr);
		String url = LorviNexUrl.getParamActionUrl(27, "rentOrder", "create", paramsMap);
		OnHttpResponseListener orderListener = getOrderListener(listener);
		LorviNexStringRequest request = getStringRequest(url, orderListener);
		requestHttp(request, orderListener);
	}

	/**
	 * Wraps a caller's listener so that the response string is parsed into an Order. chatOrder and
	 * rentOrder both use it, so a change here affects both order flows.
	 */
	private OnHttpResponseListener getOrderListener(final OnHttpResponseListener listener) {
		OnHttpResponseListener orderListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					Order order = LorvinexConfig.pareData("", (String) response, Order.class);
					listener.onSucces(order, isCache);
				} catch (Exception e) {
					listener.onError("parse getOrderListener error");
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}

		};
		return orderListener;
	}

	/**
	 * Sends only orderid to the chat interruptRecort action; requestBaseEntity carries the result
	 * to listener.
	 */
	public void recordHangup(int orderid, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("orderid", orderid);
		String url = LorviNexUrl.getParamActionUrl(27, "chat", "interruptRecort", paramsMap);
		requestBaseEntity(url, listener);
	}

	/**
	 * 当发起音视频通话后给服务器发送通知
	 * @param uid
	 * @param callType 通话类型
	 */
	public void notificationVoip(int uid, int callType) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("touid", uid);
		paramsMap.put("type", callType);
		// Every callback is empty, so the outcome of this notification, whether success, error or
		// disconnect, is discarded and the caller never learns it.
		OnHttpResponseListener listener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {

			}

			@Override
			public void onError(String error) {

			}

			@Override
			public void onNetDisconnect() {

			}
		};
		String url = LorviNexUrl.getParamActionUrl(27, "chat", "sendVideoCallPush", paramsMap);
		requestBaseEntity(url, listener);
	}

	/**
	 * 结束聊天
	 * @param orderid
	 * @param listener
	 */
	public void endChatOrder(int orderid, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("orderid", orderid);
		// Parses the end-of-chat reply into an EndOrder before it reaches the caller.
		OnHttpResponseListener endOrderListener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					EndOrder endOrder = LorvinexConfig.pareData("", (String) response, EndOrder.class);
					listener.onSucces(endOrder, isCache);
				} catch (Exception e) {
					listener.onError("parse endChatOrder error");
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}
		};
		String url = LorviNexUrl.getParamActionUrl(27, "chat", "endCurrChatOrder", paramsMap);
		LorviNexStringRequest request = getStringRequest(url, endOrderListener);
		requestHttp(request, endOrderListener);
	}

	public void drawPrizeBag(int orderId, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("orderid", orderId);
		// Parses the gift bag reply into a PrizeBag; a cast or parse failure still reaches the
		// caller through onError.
		OnHttpResponseListener drawPrizeListener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					PrizeBag prizeBag= LorvinexConfig.pareData("", (String) response, PrizeBag.class);
					listener.onSucces(prizeBag, isCache);
				} catch (Exception e) {
					listener.onError("parse endChatOrder error");
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}
		};
		String url = LorviNexUrl.getParamActionUrl(27, "chatOrder", "getGiftBag", paramsMap);
		LorviNexStringRequest request = getStringRequest(url, drawPrizeListener);
		requestHttp(request, drawPrizeListener);

	}


	/**
	 * Sends only orderid to the chatOrder drawRecord action; nothing here checks that drawPrizeBag
	 * was called for that order.
	 */
	public void notifyServerHasDraw(int orderId, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("orderid", orderId);
		String url = LorviNexUrl.getParamActionUrl(27, "chatOrder", "drawRecord", paramsMap);
		requestBaseEntity(url, listener);
	}

	/**
	 * 发送消息至客服
	 * @param message 要发送的消息
	 * @param listener
	 */
	public void sendMessageToCustomerServer(CustomerServerMessage message, OnHttpResponseListener listener) {
		// A null message sends nothing and never calls the listener, so a caller waiting on it
		// gets no callback.
		if (message != null) {
			// This plain String map goes to the requestBaseEntity overload that takes a first
			// argument of 1, unlike the LorviNexUrl.getParamsMap maps used elsewhere.
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("msg", makeCustomerMessage(message));
			String url = LorviNexUrl.getActionUrl(27, "serviceChat", "addChat");
			requestBaseEntity(1, paramsMap, url, listener);
		}
	}

	/**
	 * 封装消息为json文本
	 * @param message
	 * @return
	 */
	private String makeCustomerMessage(CustomerServerMessage message) {
		// Builds a JSON object with type and content keys. If put throws JSONException, the
		// initial value is returned and sent as msg.
		String s = "";
		try {
			JSONObject object = new JSONObject();
			object.put("type", message.getType());
			object.put("content", message.getContent());
			s = object.toString();
		} catch (JSONException e) {
		}
		return s;
	}

	/**
	 *
	 * @param maxId 分页id
	 * @param pageSize 显示条数
	 * @param listener
	 */
	public void getCustomerServerMessages(int maxId, int pageSize, final OnHttpResponseListener listener) {
		// maxId is sent as pageid and pageSize as pagesize. Unlike the message-center lists, this
		// call uses requestHttp and passes no cache URL.
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("pageid", maxId);
		paramsMap.put("pagesize", pageSize);
		OnHttpResponseListener messagesListener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					CustomerServerMessagesResult result = LorvinexConfig.pareData("", (String) response, CustomerServerMessagesResult.class);
					listener.onSucces(result, isCache);
				} catch (Exception e) {
					listener.onError("parse getCustomerServerMessages error");
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}
		};
		String url = LorviNexUrl.getParamActionUrl(27, "serviceChat", "getChat", paramsMap);
		LorviNexStringRequest request = getStringRequest(url, messagesListener);
		requestHttp(request, messagesListener);
	}

	/**
	 * Listener whose callbacks do nothing, for callers that want to override only some of them or
	 * ignore the result entirely.
	 */
	public static class SimpleHttpResponseListener implements OnHttpResponseListener {

		@Override
		public void onSucces(Object response, boolean isCache) {

		}

		@Override
		public void onError(String error) {

		}

		@Override
		public void onNetDisconnect() {

		}

	}


}
