/*
 * Builds and sends the requests for QQ records, their comments, praise, rewards and purchases.
 * Each method fills a parameter map, turns it into an action URL with LorviNexUrl and the fixed
 * first argument 27, and dispatches it through helpers inherited from XyHttpManage. Most fetch
 * methods, and sendQQ, wrap the caller's listener in an adapter. The adapter casts the raw
 * response to String, parses it with LorvinexConfig.pareData into an entity class and forwards the
 * result, turning any parse exception into onError with a fixed message. The paged fetches that
 * use requestCacheHttp give their URL to the parser and to requestCacheHttp only for the first
 * page, and an empty string otherwise.
 */
package com.ralrenex.http;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.HasFreeQQ;
import com.ralrenex.entity.QQ;
import com.ralrenex.entity.QQComment;
import com.ralrenex.entity.SendQQ;
import com.ralrenex.entity.UserQQComment;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.until.pay.OrderPrepareId;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.HashMap;
import java.util.Map;

public class QQHttpManage extends XyHttpManage {

	/**
	 * Created lazily by getInstance; the constructor is private, so getInstance is the only way to
	 * obtain an instance.
	 */
	private static QQHttpManage mQQHttpManage;

	private QQHttpManage(LorviNexApplication application) {
		super(application);
	}

	public static QQHttpManage getInstance() {
		// The first call builds the instance from the inherited static mApplication, which must
		// already be set; later calls reuse it.
		if (mQQHttpManage == null) {
			mQQHttpManage = new QQHttpManage(mApplication);
		}
		return mQQHttpManage;
	}

	/**
	 * 发送qq消息
	 * @param paramsMap
	 * @param listener
	 */
	public void sendQQ(final Map<String, String> paramsMap,
			final AbstractHttpRepsonse listener) {
		// The parameter map is sent as the POST body, not encoded into this URL.
		String url = LorviNexUrl.getActionUrl(27, "qq",
				"add");
		// The adapter parses the reply into SendQQ with an empty first argument to pareData; a
		// non-String response or a parse failure is reported as "parse sendQQ error".
		OnHttpResponseListener qqListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					SendQQ sendQQ = LorvinexConfig.pareData("",
							(String) response, SendQQ.class);
					listener.onSucces(sendQQ, isCache);
				} catch (Exception e) {
					listener.onError("parse sendQQ error");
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
		if (LorvinexConfig.isDebug()) {
			System.out.println("sendQQ = " + paramsMap.toString());
		}
		// 1 = POST
		LorviNexStringRequest request = getStringRequest(1, url,
				qqListener);
		// Params are set on the request before it goes to requestHttp, and the same adapter is
		// passed as the listener there as well.
		request.setParams(paramsMap);
		requestHttp(request, qqListener);
	}

	/**
	 * 删除自己的qq资料
	 * @param qqid
	 * @param listener
	 */
	public void deleteUserQQ(int qqid, final OnHttpResponseListener listener) {
		// Uses a fresh HashMap rather than LorviNexUrl.getParamsMap(), as the other QQ methods do;
		// qqid goes into the URL query.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("qqid", qqid);
		String url = LorviNexUrl.getParamActionUrl(27,
				"qq", "delete", paramsMap);
		requestBaseEntity(url, listener);
	}

	/**
	 * 给qq资料点赞
	 * @param qqid
	 * @param listener
	 */
	public void qqPraise(int qqid, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("qqid", qqid);
		String url = LorviNexUrl.getParamActionUrl(27,
				"qq", "praise", paramsMap);
		// Goes through requestNoticeRespone rather than the requestBaseEntity used by the delete
		// calls.
		requestNoticeRespone(url, listener);
	}

	/**
	 * This shared adapter serves every call whose reply is a QQ entity. url becomes pareData's
	 * first argument, so callers hand in the real URL only for results they pass to
	 * requestCacheHttp with that same URL.
	 */
	private OnHttpResponseListener getQQRequestListener(final String url,
			final OnHttpResponseListener listener) {
		OnHttpResponseListener qqListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					QQ qq = LorvinexConfig.pareData(url, (String) response,
							QQ.class);
					listener.onSucces(qq, isCache);
				} catch (Exception e) {
					listener.onError("parse reuqestQQ error");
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
		return qqListener;
	}

	/**
	 * 请求自己的qq资料
	 * @param pageid
	 * @param listener
	 */
	public void reuquestUserQQ(int pageid, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("pageid", pageid);
		paramsMap.put("pagesize", 30);
		paramsMap.put("fields", "");
		String url = LorviNexUrl.getParamActionUrl(27,
				"qq", "get", paramsMap);

		// pageid 0 is the first page, and only then do the parser and requestCacheHttp get the
		// URL; pageid 3, for example, gives both an empty string. The page size here is 30.
		OnHttpResponseListener nearQQListener = getQQRequestListener(
				pageid == 0 ? url : "", listener);
		// 0 = GET
		LorviNexStringRequest nearRequest = getStringRequest(
				0, url, nearQQListener);
		requestCacheHttp(nearRequest, nearQQListener, pageid == 0 ? url : "");
	}

	/**
	 * 请求别人的qq资料
	 * @param id
	 * @param pageid
	 * @param listener
	 */
	public void requestOtherQQ(int id, int pageid,
			final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", id);
		paramsMap.put("fields", "");
		paramsMap.put("pagesize", 20);
		paramsMap.put("pageid", pageid);
		String url = LorviNexUrl.getParamActionUrl(27,
				"qq", "getQQByUid", paramsMap);

		// cacheUrl is rebuilt from the same map after dropping any "time" entry and is used only
		// as the first-page value for the parser and requestCacheHttp; the request itself still
		// goes to url.
		paramsMap.remove("time");
		String cacheUrl = LorviNexUrl.getParamActionUrl(27,
				"qq", "getQQByUid", paramsMap);
		OnHttpResponseListener QQListener = getQQRequestListener(
				pageid == 0 ? cacheUrl : "", listener);
		LorviNexStringRequest qqRequest = getStringRequest(
				0, url, QQListener);
		requestCacheHttp(qqRequest, QQListener, pageid == 0 ? cacheUrl : "");
	}

	/**
	 * 请求qq信息
	 * @param qqid
	 * @param field
	 * @param listener
	 */
	public void requestUserQQInfo(int qqid, String field,
			final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("qqid", qqid);
		paramsMap.put("fields", field);
		String url = LorviNexUrl.getParamActionUrl(27,
				"qq", "getInfo", paramsMap);
		// Not paged, so the URL is always given to both the parser and requestCacheHttp.
		OnHttpResponseListener qqListener = getQQRequestListener(url, listener);
		LorviNexStringRequest qqInfoRequest = getStringRequest(
				0, url, qqListener);
		requestCacheHttp(qqInfoRequest, qqListener, url);
	}

	/**
	 * 请求附近的qq信息
	 * @param page
	 * @param listener
	 */
	public void requestNearQQ(int page, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("pageid", page);
		paramsMap.put("pagesize", 30);
		paramsMap.put("fields", "");
		// The coordinates are read from the LocationUtil singleton at call time and become part of
		// the URL.
		paramsMap.put("lat", LocationUtil.getLocationUtil().getGcjlat());
		paramsMap.put("lon", LocationUtil.getLocationUtil().getGcjlon());
		String url = LorviNexUrl.getParamActionUrl(27,
				"qq", "index", paramsMap);

		// Here the first page is page 1, not 0 as in the other paged fetches, so page 0 gets an
		// empty string.
		OnHttpResponseListener qqListener = getQQRequestListener(
				page == 1 ? url : "", listener);
		LorviNexStringRequest qqInfoRequest = getStringRequest(
				0, url, qqListener);
		requestCacheHttp(qqInfoRequest, qqListener, page == 1 ? url : "");
	}

	/**
	 * 请求好友qq资料
	 * @param page
	 * @param listener
	 */
	public void requestFriendQQ(int page, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("pageid", page);
		paramsMap.put("pagesize", 30);
		paramsMap.put("fields", "");
		String url = LorviNexUrl.getParamActionUrl(27,
				"qq", "friends", paramsMap);

		// Uses page 0 as the first page and a page size of 30, like reuquestUserQQ.
		OnHttpResponseListener qqListener = getQQRequestListener(
				page == 0 ? url : "", listener);
		LorviNexStringRequest qqInfoRequest = getStringRequest(
				0, url, qqListener);
		requestCacheHttp(qqInfoRequest, qqListener, page == 0 ? url : "");
	}

	/**
	 * 和自己相约过的人发布的qq
	 * @param pageid
	 * @param listener
	 */
	public void getLorvinexQQ(int pageid, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("pageid", pageid);
		paramsMap.put("pagesize", 30);
		paramsMap.put("fields", "");
		String url = LorviNexUrl.getParamActionUrl(27,
				"qq", "getLorvinex", paramsMap);

		// Same first-page rule: pageid 0 passes the URL, and any other value passes an empty
		// string.
		OnHttpResponseListener qqListener = getQQRequestListener(
				pageid == 0 ? url : "", listener);
		LorviNexStringRequest qqInfoRequest = getStringRequest(
				0, url, qqListener);
		requestCacheHttp(qqInfoRequest, qqListener, pageid == 0 ? url : "");
	}

	/**
	 * 给qq评论
	 * @param qqid
	 * @param msg
	 * @param touid
	 * @param listener
	 */
	public void addQQComment(int qqid, String msg, int touid,
			final OnHttpResponseListener listener) {
		// The ids become strings by concatenation, for example qqid 7 becomes "7".
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("qqid", qqid + "");
		paramsMap.put("msg", msg);
		paramsMap.put("touid", touid + "");
		String url = LorviNexUrl.getActionUrl(27,
				"qqComment", "add");
		// Method code 1 sends the map as a POST body through reuqestNoticeRespone, a different
		// helper name from the requestNoticeRespone that qqPraise uses.
		reuqestNoticeRespone(1, paramsMap, url, listener);
	}

	/**
	 * 删除用户评论
	 * @param id
	 * @param listener
	 */
	public void deleteUserComment(int id, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", id);
		// Targets the clearMsg action, while deleteQQComment below sends the same id parameter to
		// the delete action.
		String url = LorviNexUrl.getParamActionUrl(27,
				"qqComment", "clearMsg", paramsMap);
		requestBaseEntity(url, listener);
	}

	/**
	 * Sends id in the URL query to the qqComment delete action through requestBaseEntity.
	 */
	public void deleteQQComment(int id, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", id);
		String url = LorviNexUrl.getParamActionUrl(27,
				"qqComment", "delete", paramsMap);
		requestBaseEntity(url, listener);
	}

	/**
	 * 查看自己的评论
	 * @param id
	 * @param listener
	 */
	public void requestUserQQComment(int id,
			final OnHttpResponseListener listener) {
		// The id argument is used as the page number, so id 0 requests the first page.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("pageid", id);
		paramsMap.put("fields", "");
		paramsMap.put("pagesize", 20);
		final String url = LorviNexUrl.getParamActionUrl(27,
				"qqComment", "msg", paramsMap);
		// cacheUrl is a plain copy of url, so the anonymous listener and the cache call work from
		// the same value.
		String  cacheUrl =url;
		OnHttpResponseListener commentListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					// The captured id picks pareData's first argument when the reply arrives: the
					// URL for page 0, and an empty string otherwise.
					UserQQComment userQQComment = LorvinexConfig.pareData(
							id == 0 ? cacheUrl : "", (String) response,
						UserQQComment.class);
					listener.onSucces(userQQComment, isCache);
				} catch (Exception e) {
					listener.onError("parse requestUserQQComment error");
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
		LorviNexStringRequest userQQCommentRequest = getStringRequest(
				0, url, commentListener);
		requestCacheHttp(userQQCommentRequest, commentListener, id == 0 ? cacheUrl
				: "");

	}

	/**
	 * 获取qq的评论
	 * @param qqid
	 * @param pageid
	 * @param listener
	 */
	public void requestQQComment(int qqid, int pageid,
			final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("qqid", qqid);
		paramsMap.put("pageid", pageid);
		paramsMap.put("fields", "");
		// The page size is 100 and requestCacheHttp is not used; pareData always gets an empty
		// first argument.
		paramsMap.put("pagesize", 100);
		String url = LorviNexUrl.getParamActionUrl(27,
				"qqComment", "get", paramsMap);

		LorviNexStringRequest qqCommentRequest = getStringRequest(
				0, url,
				new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						try {
							QQComment mQQComment = LorvinexConfig.pareData("",
									(String) response, QQComment.class);
							listener.onSucces(mQQComment, isCache);
						} catch (Exception e) {
							listener.onError("parse requestQQComment error");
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
				});
		requestHttp(qqCommentRequest, listener);
	}

	/**
	 * 给用户打赏
	 * @param qqid
	 * @param money
	 * @param pay_pwd
	 * @param listener
	 */
	public void reward(int qqid, int money, String pay_pwd,
			OnHttpResponseListener listener) {
		// money is posted as a whole-number string, for example 50 becomes "50", together with the
		// payment password.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("qqid", String.valueOf(qqid));
		paramsMap.put("money", String.valueOf(money));
		paramsMap.put("pay_pwd", pay_pwd);
		String url = LorviNexUrl.getActionUrl(27,
				"qq", "reward");
		// 1 = POST
		requestBaseEntity(1, paramsMap, url, listener);
	}

	public void hasFree(OnHttpResponseListener listener) {
		// Passes null as the parameter map; the reply is parsed into HasFreeQQ.
		requestGetHttp(HasFreeQQ.class,
				LorviNexUrl.getParamActionUrl(27,
						"qq", "hasFree", null), listener);
	}

	public void requestBuyQQ(int qqId, int pay_type, OnHttpResponseListener mResponseListener) {

		// The values stay Integers here, unlike the string values in reward; the reply is parsed
		// into OrderPrepareId.
		Map<String, Object> params = new HashMap<>();
		params.put("id", qqId);
		params.put("pay_type", pay_type);

		requestPostHttp(params, OrderPrepareId.class, LorviNexUrl.getActionUrl(27,
				"qq", "buy"), mResponseListener);
		
	}
}
