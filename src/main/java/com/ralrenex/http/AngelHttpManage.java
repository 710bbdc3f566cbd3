/*
 * Wraps a set of server actions behind one shared client object: services, free times, prices,
 * comments, follow lists, rankings, invitations, group buys and authentication requests. Each
 * public method puts its inputs into a parameter map, builds an action url with LorviNexUrl, and
 * hands the call to a request helper inherited from XyHttpManage. Methods that return structured
 * data either pass a target entity class to a generic helper, or wrap the caller's listener in an
 * anonymous listener. That listener turns the raw string response into an entity with
 * LorvinexConfig.pareData and forwards errors and disconnects unchanged. Paged lists give the url
 * to pareData and the cache helper only for their first page. The only shared state is the
 * singleton instance, so callers must go through getInstance.
 */
package com.ralrenex.http;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.AngelAllTime;
import com.ralrenex.entity.AngelComment;
import com.ralrenex.entity.AngelData;
import com.ralrenex.entity.AngelFreeTime;
import com.ralrenex.entity.AngleResult;
import com.ralrenex.entity.AppointmentTime;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.BaseId;
import com.ralrenex.entity.CheckHasInvite;
import com.ralrenex.entity.Date;
import com.ralrenex.entity.DateDetail;
import com.ralrenex.entity.DateList;
import com.ralrenex.entity.Groupon;
import com.ralrenex.entity.InfoService;
import com.ralrenex.entity.LastDate;
import com.ralrenex.entity.LastServer;
import com.ralrenex.entity.NearUser;
import com.ralrenex.entity.OrderList;
import com.ralrenex.entity.PublishDate;
import com.ralrenex.entity.ServiceAuth;
import com.ralrenex.entity.ServiceComment;
import com.ralrenex.entity.ServiceList;
import com.ralrenex.entity.XyAngelTime;
import com.ralrenex.entity.visitor.VisitorList;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.lorvinex.LorviNexApplication;
import com.ralrenex.lorvinex.glamour.RankList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton request facade; all network work is delegated to inherited helpers such as
 * requestHttp, requestCacheHttp, requestBaseEntity and requestGetHttp, and this class only
 * assembles parameters, urls and response parsing.
 */
public class AngelHttpManage extends XyHttpManage {

    /**
     * Holds the one shared instance; it stays null until the first getInstance call creates it.
     */
    private static AngelHttpManage mAngelHttpManage;

    public static AngelHttpManage getInstance() {
        // Created lazily from mApplication on the first call, after which the same object is
        // returned to every caller, so all screens share one instance.
        if (mAngelHttpManage == null) {
            mAngelHttpManage = new AngelHttpManage(mApplication);
        }
        return mAngelHttpManage;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private AngelHttpManage(LorviNexApplication pApplication) {
        super(pApplication);
    }

    /**
     * @param times 时间格式:2016-01-01/12点
     * @param pRespone
     */
    public void setFreetime(List<String> times, final OnHttpResponseListener pRespone) {
        // Builds a comma-separated list with no trailing comma: for times ["a", "b", "c"] the loop
        // appends "a,", "b," and then "c", giving "a,b,c". An empty list leaves the string empty,
        // and a null list fails on times.size().
        String stringtime = "";
        for (int i = 0; i < times.size(); i++) {
            if (i == times.size() - 1) {
                stringtime += times.get(i);
            } else {
                stringtime += times.get(i) + ",";
            }
        }
        // The parameters travel as a String map next to a bare action url, through the
        // four-argument requestBaseEntity, instead of being folded into the url.
        Map<String, String> params = new HashMap<String, String>();
        params.put("times", stringtime);
        // 3.设置接口地址
        String url = LorviNexUrl.getActionUrl(27, "angel", "setFreetime");
        requestBaseEntity(1, params, url, pRespone);
    }

    /**
     * @param type  1 代表是聊天 2是见面
     * @param price 修改后的价格（为分）
     * @param pRespone
     */
    public void setPrice(final int type, final int price, final OnHttpResponseListener pRespone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("price", price);
        // Here getParamActionUrl folds type and price into the url itself, and the two-argument
        // requestBaseEntity sends it with no separate parameter map.
        String url = LorviNexUrl.getParamActionUrl(27, "angel", "setPrice", params);
        requestBaseEntity(url, pRespone);
    }

    /**
     * 获取天使数据
     *
     * @param respone
     */
    public void requestAngelData(final OnHttpResponseListener respone) {
        Map<String, Object> params = new HashMap<String, Object>();
        // An empty "fields" value is still sent, so the key is present in the query even though it
        // carries nothing.
        params.put("fields", "");
        final String url = LorviNexUrl.getParamActionUrl(27, "server",
                "center", params);

        // The wrapper converts the raw response string into AngelData before the caller sees it. A
        // parse failure becomes onError with a fixed message instead of an exception, and isCache
        // is passed through so the caller can tell a cached delivery from a network one.
        OnHttpResponseListener listener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                try {
                    AngelData data = LorvinexConfig.pareData(url, (String)
                            object, AngelData.class);
                    respone.onSucces(data, isCache);
                } catch (Exception e) {
                    respone.onError("parse requestAngelData error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                respone.onError(result);
            }

            @Override
            public void onNetDisconnect() {
                respone.onNetDisconnect();
            }
        };
        LorviNexStringRequest request = getStringRequest(url, listener);
        // The same url string serves as the third argument here and as the first argument to
        // pareData above, which ties this response to its url in both places.
        requestCacheHttp(request, listener, url);
    }

    /**
     * 设置停诊或者开诊
     *
     * @param pRespone
     */
    public void restOrWork(final OnHttpResponseListener pRespone) {
        // No parameters at all; the action name alone is sent, and the reply is handled by
        // requestBaseEntity as for the other plain commands.
        String url = LorviNexUrl.getActionUrl(27, "angel", "restOrWork");
        requestBaseEntity(url, pRespone);
    }

    /**
     * @param uid uid
     * @param type
     * @param pRespone
     */
    public void freetimes(final int uid, final int type, final OnHttpResponseListener pRespone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("type", type);
        // The uid and type end up in the query string of the url.
        final String url = LorviNexUrl.getParamActionUrl(27, "angel", "freetimes", params);

        OnHttpResponseListener listener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                try {
                    // Unlike requestAngelData, pareData is given an empty string instead of the
                    // url.
                    AngelFreeTime data = LorvinexConfig.pareData("", (String)
                            object, AngelFreeTime.class);
                    pRespone.onSucces(data, isCache);
                } catch (Exception e) {
                    // If parsing fails on a delivery flagged as cached, nothing reaches the caller
                    // and the exception is only printed. A failed parse of a network response
                    // still reports onError.
                    if (!isCache) {
                        pRespone.onError("parse requestAngelData error");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                pRespone.onError(result);
            }

            @Override
            public void onNetDisconnect() {
                pRespone.onNetDisconnect();
            }
        };
        LorviNexStringRequest request = getStringRequest(url, listener);
        // Uses requestHttp, so no cache key is supplied for this lookup.
        requestHttp(request, listener);
    }

    /**
     * @param type     1是聊天 2是见面
     * @param pRespone
     */
    public void getAngelTimes(int type, final OnHttpResponseListener pRespone) {
        LorviNexStringRequest request;
        String action;
        // Only type 2 selects the meeting action "getRentmeFreetime". Any other value, including
        // 1, 0 or a negative number, falls through to "getChatFreetime".
        if (type == 2) {
            // 见面
            action = "getRentmeFreetime";
        } else {
            // 聊天
            action = "getChatFreetime";
        }
        String url = LorviNexUrl.getActionUrl(27, "angel", action);
        OnHttpResponseListener listener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                try {
                    XyAngelTime data = LorvinexConfig.pareData("",
                            (String) object, XyAngelTime.class);
                    pRespone.onSucces(data, isCache);
                } catch (Exception e) {
                    pRespone.onError("parse getAngelTimes error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                pRespone.onError(result);
            }

            @Override
            public void onNetDisconnect() {
                pRespone.onNetDisconnect();
            }
        };
        request = getStringRequest(url, listener);
        requestHttp(request, listener);
    }

    public void angelAppointmentTime(final OnHttpResponseListener pRespone) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("fields", "");
        // Uses module "user" with action "angel" and an empty "fields" value. The reply is parsed
        // as AppointmentTime with an empty first argument to pareData.
        String url = LorviNexUrl.getParamActionUrl(27, "user", "angel", param);

        OnHttpResponseListener listener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                try {
                    AppointmentTime data = LorvinexConfig.pareData("",
                            (String) object, AppointmentTime.class);
                    pRespone.onSucces(data, isCache);
                } catch (Exception e) {
                    pRespone.onError("parse getAngelTimes error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                pRespone.onError(result);
            }

            @Override
            public void onNetDisconnect() {
                pRespone.onNetDisconnect();
            }
        };
        LorviNexStringRequest request = getStringRequest(url, listener);
        requestHttp(request, listener);
    }

    public void getAllFreetime(final OnHttpResponseListener pRespone) {
        // A parameterless action; the whole free-time set is parsed into AngelAllTime.
        String url = LorviNexUrl.getActionUrl(27, "angel", "getAllFreetime");
        OnHttpResponseListener listener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                try {
                    AngelAllTime data = LorvinexConfig.pareData("",
                            (String) object, AngelAllTime.class);
                    pRespone.onSucces(data, isCache);
                } catch (Exception e) {
                    pRespone.onError("parse getAllFreetime error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                pRespone.onError(result);
            }

            @Override
            public void onNetDisconnect() {
                pRespone.onNetDisconnect();
            }
        };

        LorviNexStringRequest request = getStringRequest(url, listener);
        requestHttp(request, listener);
    }

    /**
     * 招募天使-认证结果(返回数据包含申请状态)
     *
     * @param type     1专业认证 2颜值高冷认证 3帅帅小哥认证
     * @param pRespone
     */
    public void getAngleResult(final int type, final OnHttpResponseListener pRespone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        // The result url is kept final because the listener below passes it to pareData, and it is
        // also the cache key for requestCacheHttp.
        final String url = LorviNexUrl.getParamActionUrl(27, "auth", "result",
                params);
        OnHttpResponseListener listener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                try {
                    AngleResult data = LorvinexConfig.pareData(url, (String) object,
                            AngleResult.class);
                    pRespone.onSucces(data, isCache);
                } catch (Exception e) {
                    pRespone.onError("parse AngleResult error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetDisconnect() {
                pRespone.onNetDisconnect();
            }

            @Override
            public void onError(String result) {
                pRespone.onError(result);
            }
        };
        // The only place in this class that uses the three-argument getStringRequest with 0; every
        // other listener-based call uses the two-argument form or, for addAngleService, passes 1.
        LorviNexStringRequest request = getStringRequest(0, url, listener);
        requestCacheHttp(request, listener, url);
    }

    /**
     * 招募天使-申请
     *
     * @param pName     真实姓名
     * @param pId       身份证号码
     * @param inverse   身份证反面的图片路径
     * @param face      身份证正面的图片路径
     * @param image     证书图片路径，如工作证等
     * @param pRespone
     */
    public void recruitAngle(final String pName, final String pId, final String inverse,
                             final String face, final String image,
                             final OnHttpResponseListener pRespone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", pName);
        params.put("id_code", pId);
        params.put("id_pic1", inverse);
        params.put("id_pic2", face);
        // Only the certificate picture is replaced with an empty string when null. The name, id
        // number and both id pictures are put into the map as given, null included.
        params.put("id_pic3", image == null ? "" : image);// 可以没有
        String url = LorviNexUrl.getActionUrl(27, "auth", "auth");
        // The identity details are sent as a parameter map with a bare url rather than inside the
        // query string.
        requestBaseEntity(1, params, url, pRespone);
    }

    /**
     * 天使是否繁忙
     *
     * @param uid
     * @param pRespone
     */
    public void isAngelBusy(int uid, final OnHttpResponseListener pRespone) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("angel_uid", uid);
        String url = LorviNexUrl.getParamActionUrl(27, "chatOrder", "isAngelBusy", param);
        // Reuses requestNoticeRespone instead of requestBaseEntity, so the caller receives
        // whatever that helper delivers for this action.
        requestNoticeRespone(url, pRespone);
    }

    /**
     * 获取评论列表
     *
     * @param pageid 页码
     * @param type   1 聊天评论 2见面评论
     * @param pRespone
     */
    public void getOrderCommentList(final int type, final int uid, final int pageid, final OnHttpResponseListener pRespone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("pageid", pageid);
        // The uid argument is sent under the key "id", and the page size is fixed at 30 whatever
        // the caller wants.
        params.put("id", uid);
        params.put("pagesize", 30);
        params.put("fields", "");
        String curl = LorviNexUrl.getParamActionUrl(27, "order", "getCommentList", params);
        final String url = curl;
        OnHttpResponseListener listener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                try {
                    // Page 0 counts as the first page: with pageid 0 the url is passed to
                    // pareData, and with pageid 1 or higher an empty string is passed instead. The
                    // same choice is made for requestCacheHttp below.
                    AngelComment data = LorvinexConfig.pareData(pageid == 0 ? url : "", (String) object,
                            AngelComment.class);
                    pRespone.onSucces(data, isCache);
                } catch (Exception e) {
                    pRespone.onError("parse AngleResult error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                pRespone.onError(result);
            }

            @Override
            public void onNetDisconnect() {
                pRespone.onNetDisconnect();
            }
        };

        LorviNexStringRequest request = getStringRequest(url, listener);
        // Must match the key choice made in pareData above, so the first page is handled the same
        // way in both calls.
        requestCacheHttp(request, listener, pageid == 0 ? url : "");
    }

    /**
     * 关注列表
     *
     * @param page 页码
     * @param type 2专长天使 3精灵 4专业营销官
     * @param pRespone
     */
    public void getAttention(final int page, final int type, final int uid, final OnHttpResponseListener pRespone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("pagesize", 30);
        params.put("type", type);
        params.put("fields", "");
        // A uid of 0 leaves the "uid" key out entirely. Any non-zero value, including a negative
        // one, is sent.
        if (uid != 0)
            params.put("uid", uid);
        String curl = LorviNexUrl.getParamActionUrl(27, "friend", "getAttention", params);
        final String url = curl;
        OnHttpResponseListener listener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                try {
                    // For this list the first page is page 1: page 1 passes the url and every
                    // other page passes an empty string, which differs from getOrderCommentList
                    // where page 0 gets the url.
                    NearUser data = LorvinexConfig.pareData(page == 1 ? url : "",
                            (String) object, NearUser.class);
                    pRespone.onSucces(data, isCache);
                } catch (Exception e) {
                    pRespone.onError("parse getAttention error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                pRespone.onError(result);
            }

            @Override
            public void onNetDisconnect() {
                pRespone.onNetDisconnect();
            }
        };
        LorviNexStringRequest request = getStringRequest(url, listener);
        requestCacheHttp(request, listener, page == 1 ? url : "");
    }

    /**
     * 魅力榜
     *
     * @param type
     * @param page
     * @param pRespone
     */
    public void reqRankList(final int type, final int page, final OnHttpResponseListener pRespone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("page", page);
        params.put("fields", "");
        // No page size is sent for the ranking, so the server's default applies.
        String curl = LorviNexUrl.getParamActionUrl(27, "angel", "rankList", params);
        final String url = curl;
        OnHttpResponseListener listener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                try {
                    // The parsed RankList is kept as Object before it is forwarded. Page 0 is
                    // treated as the first page, matching the requestCacheHttp call below.
                    Object data = LorvinexConfig.pareData(page == 0 ? url : "", (String) object,
                            RankList.class);
                    pRespone.onSucces(data, isCache);
                } catch (Exception e) {
                    pRespone.onError("parse RankList error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                pRespone.onError(result);
            }

            @Override
            public void onNetDisconnect() {
                pRespone.onNetDisconnect();
            }
        };
        LorviNexStringRequest request = getStringRequest(url, listener);
        requestCacheHttp(request, listener, page == 0 ? url : "");
    }

    public void getOrderMsg(final int page, int is_angel, final OnHttpResponseListener pRespone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("pagesize", 30);
        params.put("fields", "");
        // Only page, a fixed page size of 30 and an empty fields value go into the url.
        String curl = LorviNexUrl.getParamActionUrl(27, "order", "getOrderMsg", params);
        final String url = curl;
        OnHttpResponseListener listener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                try {
                    // Page 1 is the first page here, so only page 1 passes the url to pareData and
                    // requestCacheHttp.
                    OrderList data = LorvinexConfig.pareData(page == 1 ? url : "", (String) object,
                            OrderList.class);
                    pRespone.onSucces(data, isCache);
                } catch (Exception e) {
                    pRespone.onError("parse getOrderMsg error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                pRespone.onError(result);
            }

            @Override
            public void onNetDisconnect() {
                pRespone.onNetDisconnect();
            }
        };

        LorviNexStringRequest request = getStringRequest(url, listener);
        requestCacheHttp(request, listener, page == 1 ? url : "");
    }

    /**
     * 用户附近
     *
     * @param page
     * @param pRespone
     */
    public void getNear(int page, final OnHttpResponseListener pRespone) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("fields", "");
        params.put("pagesize", 30);
        // The coordinates are read from LocationUtil when the call is made, one getter per axis,
        // so whatever position it holds at that moment is sent.
        params.put("lat", LocationUtil.getLocationUtil().getGcjlat());
        params.put("lon", LocationUtil.getLocationUtil().getGcjlon());
        String curl = LorviNexUrl.getParamActionUrl(27, "user", "getNear", params);
        final String url = curl;
        OnHttpResponseListener listener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                try {
                    // Page 0 is treated as the first page, as in the requestCacheHttp call below;
                    // page 1 and later pass an empty string.
                    NearUser data = LorvinexConfig.pareData(page == 0 ? url : "",
                            (String) object, NearUser.class);
                    pRespone.onSucces(data, isCache);
                } catch (Exception e) {
                    pRespone.onError("parse getAttention error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                pRespone.onError(result);
            }

            @Override
            public void onNetDisconnect() {
                pRespone.onNetDisconnect();
            }
        };
        LorviNexStringRequest request = getStringRequest(url, listener);
        requestCacheHttp(request, listener, page == 0 ? url : "");
    }

    /**
     * 设置专长单独折扣
     *
     * @param discount 1是不打折2是8折3是7.5折
     * @param pRespone
     */
    public void setDiscount(int discount, AbstractHttpRepsonse pRespone) {
        // The discount level goes into the url query, and the abstract response object is handed
        // straight to requestBaseEntity.
        HashMap<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("discount", discount);
        String url = LorviNexUrl.getParamActionUrl(27, "angel", "setDiscount", parmas);
        requestBaseEntity(url, pRespone);
    }

    /**
     * 添加专长
     *
     * @param category         专长分类（哪个大分类）
     * @param tagids           分类（健身、爱车，多个逗号分开）
     * @param title            标题
     * @param content          简介
     * @param type             服务类型 1聊天 2见面
     * @param price            天使定价，面议为“0”
     * @param unit             1.小时、2.天、3.价格类型为“面议”单位“0”
     * @param discount         折扣折扣等级 1:不打折、2:8折、3:7.5折
     * @param photos           服务图片（逗号分隔）
     * @param tip              提示（服务之前，当下）（用@符号隔开）
     * @param conpons_activity 是否报名活动(0:不报，1:报名)
     * @param pRespone
     */
    public void addAngleService(int category, String tagids,
                                String title, String content, int type, int price,
                                String unit, int discount, String photos, String tip,
                                int conpons_activity, final OnHttpResponseListener pRespone) {
        // The map holds only strings, so every int is converted with + "". For example, price 150
        // is sent as "150", and a negotiable price of 0 as "0".
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("category", category + "");
        parmas.put("tagids", tagids);
        parmas.put("title", title);
        parmas.put("content", content);
        parmas.put("type", type + "");
        parmas.put("price", price + "");
        parmas.put("unit", unit);
        parmas.put("discount", discount + "");
        parmas.put("photos", photos);
        parmas.put("tip", tip);
        parmas.put("conpons_activity", conpons_activity + "");
        String url = LorviNexUrl.getActionUrl(27, "service", "add");
        OnHttpResponseListener listener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                try {
                    // A successful add is parsed into BaseId, with an empty first argument to
                    // pareData.
                    BaseId data = LorvinexConfig.pareData("", (String) object, BaseId.class);
                    pRespone.onSucces(data, isCache);
                } catch (Exception e) {
                    pRespone.onError("parse BaseId error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                pRespone.onError(result);
            }

            @Override
            public void onNetDisconnect() {
                pRespone.onNetDisconnect();
            }
        };
        // The request is built directly here instead of through requestBaseEntity, so the map must
        // be attached with setParams before the request is handed to requestHttp.
        LorviNexStringRequest request = getStringRequest(1, url, listener);
        System.out.println("paramsMap = " + parmas);
        request.setParams(parmas);
        requestHttp(request, listener);
    }

    /**
     * 进行专属天使认证
     *
     * @param pName
     * @param pSid             专长id
     * @param pUrl             证书图片
     * @param pRespone
     */
    public void angleAuth(String pName, int pSid, String pUrl, final OnHttpResponseListener pRespone) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("name", pName);
        param.put("service_id", pSid);
        param.put("pic", pUrl);
        // The name, service id and picture path are all encoded into the query string, not sent as
        // a separate map.
        final String url = LorviNexUrl.getParamActionUrl(27, "auth", "special", param);
        requestBaseEntity(url, pRespone);
    }

    /**
     * 获取我的服务列表
     *
     * @param uid
     * @param pRespone
     */
    public void getServiceList(int uid, final OnHttpResponseListener pRespone) {
        HashMap<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("uid", uid);
        // The fields value is sent exactly as written; it is not built with makeFields.
        parmas.put("fields", "+is_groupon,is_snatch");
        final String url = LorviNexUrl.getParamActionUrl(27, "service", "list", parmas);
        OnHttpResponseListener listener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                try {
                    // The url serves as the pareData argument and as the cache key below, so each
                    // uid has its own entry.
                    ServiceList data = LorvinexConfig.pareData(url, (String) object, ServiceList.class);
                    pRespone.onSucces(data, isCache);
                } catch (Exception e) {
                    pRespone.onError("parse BaseId error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                pRespone.onError(result);
            }

            @Override
            public void onNetDisconnect() {
                pRespone.onNetDisconnect();
            }
        };

        LorviNexStringRequest request = getStringRequest(url, listener);
        requestCacheHttp(request, listener, url);
    }

    /**
     * 上下架我的服务
     *
     * @param sid      专长id
     * @param ac       操作类型，0-下架， 1-上架
     * @param pRespone
     */
    public void soldOutService(int sid, int ac, final OnHttpResponseListener pRespone) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("sid", sid);
        param.put("ac", ac);
        // The service id and action code go into the url; the reply arrives through
        // requestBaseEntity.
        String url = LorviNexUrl.getParamActionUrl(27, "service", "soldOutOrSold", param);
        requestBaseEntity(url, pRespone);
    }

    /**
     * 获取服务详细信息
     *
     * @param sid
     * @param pRespone
     */
    public void getServiceInfo(int sid, final OnHttpResponseListener pRespone) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("sid", sid);
        param.put("fields", "");
        // Service info is tied to its url, so a different sid gives a different url for pareData
        // and for requestCacheHttp.
        final String url = LorviNexUrl.getParamActionUrl(27, "service", "info", param);
        OnHttpResponseListener listener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                try {
                    InfoService data = LorvinexConfig.pareData(url, (String) object, InfoService.class);
                    pRespone.onSucces(data, isCache);
                } catch (Exception e) {
                    pRespone.onError("parse BaseId error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                pRespone.onError(result);
            }

            @Override
            public void onNetDisconnect() {
                pRespone.onNetDisconnect();
            }
        };
        LorviNexStringRequest request = getStringRequest(url, listener);
        requestCacheHttp(request, listener, url);
    }

    /**
     * 删除服务
     *
     * @param sid
     * @param pRespone
     */
    public void deleteService(int sid, final OnHttpResponseListener pRespone) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("sid", sid);
        String url = LorviNexUrl.getParamActionUrl(27, "service", "delete", param);
        requestBaseEntity(url, pRespone);
    }

    /**
     * 编辑服务
     *
     * @param sid      服务id
     * @param mapData  需要编辑的字段
     * @param pRespone
     */
    public void editService(int sid, Map<String, String> mapData, final OnHttpResponseListener pRespone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", "" + sid);
        // All edited fields are serialised into one JSON string under "fields". A map {title=new}
        // becomes the text {"title":"new"}, sent next to "sid" as strings.
        params.put("fields", new JSONObject(mapData).toString());
        String url = LorviNexUrl.getActionUrl(27, "service", "edit");
        requestBaseEntity(1, params, url, pRespone);
    }

    public void getSpecial(final OnHttpResponseListener respone) {
        // The no-argument form asks with uid 0, which getSpecial sends as the string "0".
        getSpecial(0, respone);
    }

    public void getSpecial(int uid, final OnHttpResponseListener respone) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The uid is put in as a string, so 0 becomes "0" in the query.
        params.put("uid", "" + uid);
        final String url = LorviNexUrl.getParamActionUrl(27, "auth",
                "getSpecial", params);
        OnHttpResponseListener listener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                try {
                    ServiceAuth data = LorvinexConfig.pareData(url, (String)
                            object, ServiceAuth.class);
                    respone.onSucces(data, isCache);
                } catch (Exception e) {
                    respone.onError("parse BaseId error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                respone.onError(result);
            }

            @Override
            public void onNetDisconnect() {
                respone.onNetDisconnect();
            }
        };
        LorviNexStringRequest request = getStringRequest(url, listener);
        requestCacheHttp(request, listener, url);
    }

    /**
     * 查看服务评论
     *
     * @param sid     服务id
     * @param pageid
     * @param respone
     */
    public void getServiceComments(int sid, int pageid, OnHttpResponseListener respone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sid", sid);
        params.put("pageid", pageid);
        // The uid is not a parameter: it is always the current user's id from LorvinexConfig at
        // the moment of the call.
        params.put("uid", LorvinexConfig.getUserId());
        Class<ServiceComment> clazz = ServiceComment.class;
        String url = LorviNexUrl.getParamActionUrl(27, "service",
                "getServiceComments", params);
        // No listener is built here; the target class goes to requestGetHttp, which handles the
        // response for this class.
        requestGetHttp(clazz, url, respone);
    }

    /**
     * 获取某人的服务
     *
     * @param suid
     * @param fieles
     * @param pRespone
     */
    public void getLastService(int suid, String[] fieles,
                               OnHttpResponseListener pRespone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("suid", suid);
        // The caller's field names are turned into the "fields" value by makeFields before the url
        // is built.
        params.put("fields", makeFields(fieles));
        Class<LastServer> clazz = LastServer.class;
        String url = LorviNexUrl.getParamActionUrl(27, "service",
                "getLastService", params);
        requestGetHttp(clazz, url, pRespone);
    }

    /**
     * 根据分类ID和标签ID获取服务列表
     */
    public void getCateService(int cid, int tid, int sortby, int discount,
                               int price, int page, OnHttpResponseListener pRespone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cid", cid);
        params.put("tid", tid);
        params.put("sortby", sortby);
        params.put("discount", discount);
        params.put("price", price);
        params.put("page", page);
        params.put("fields", "");
        // The page size is fixed at 20, and position is read from LocationUtil at call time, as in
        // getNear.
        params.put("pagesize", 20);
        params.put("lat", LocationUtil.getLocationUtil().getGcjlat());
        params.put("lon", LocationUtil.getLocationUtil().getGcjlon());
        Class<NearUser> clazz = NearUser.class;
        String url = LorviNexUrl.getParamActionUrl(27, "service", "serviceSelect", params);
        requestGetHttp(clazz, url, pRespone);
    }

    /**
     * 邀请CODE 获取邀约列表
     *
     * @param pageid
     * @param pRespone
     */
    public void inviteList(int pageid, int uid, OnHttpResponseListener pRespone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageid", pageid);
        params.put("uid", uid);
        Class<VisitorList> clazz = VisitorList.class;
        String url = LorviNexUrl.getParamActionUrl(27, "invite", "list", params);
        // The response class is VisitorList, and both pageid and uid go into the query string.
        requestGetHttp(clazz, url, pRespone);
    }

    /**
     * 邀请CODE 获取邀约首页
     *
     * @param pRespone
     */
    public void inviteHome(OnHttpResponseListener pRespone) {
        Class<NearUser> clazz = NearUser.class;
        String url = LorviNexUrl.getActionUrl(27, "invite", "home");
        // The only parameterless call here that uses requestGetCacheHttp; the response class is
        // NearUser.
        requestGetCacheHttp(clazz, url, pRespone);
    }

    /**
     * 验证邀请码
     */
    public void checkInviteCode(String code, OnHttpResponseListener respone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        Class<BaseEntity> clazz = BaseEntity.class;
        // The code is placed in the query string as given, and the reply is read as a plain
        // BaseEntity.
        String url = LorviNexUrl.getParamActionUrl(27, "invite", "checkInviteCode", params);
        requestGetHttp(clazz, url, respone);
    }

    /**
     * 是否有邀请资格
     */
    public void hasInviteQualification(OnHttpResponseListener respone) {
        Class<CheckHasInvite> clazz = CheckHasInvite.class;
        // Uses the module "invite2" rather than "invite", and the response class is
        // CheckHasInvite.
        String url = LorviNexUrl.getActionUrl(27, "invite2", "hasInviteQualification");
        requestGetHttp(clazz, url, respone);
    }

    public void idAuth(String desc, String pic, OnHttpResponseListener respone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("desc", desc);
        params.put("pic", pic);
        Class<BaseEntity> clazz = BaseEntity.class;
        // The description and picture path go into the query string of auth/pos, and the reply is
        // read as BaseEntity.
        String url = LorviNexUrl.getParamActionUrl(27, "auth", "pos", params);
        requestGetHttp(clazz, url, respone);
    }

    /**
     * 发起拼单
     *
     * @param sid      服务id
     * @param t_price  拼单价格
     * @param succ_num 拼成人数
     * @param days     拼单天数
     * @param tip      服务提示
     * @param respone
     */
    public void applyPurchase(int sid, int t_price, int succ_num, int days, String tip,
                              OnHttpResponseListener respone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sid", sid);
        params.put("t_price", t_price);
        params.put("succ_num", succ_num);
        params.put("days", days);
        params.put("tip", tip);
        Class<BaseEntity> clazz = BaseEntity.class;
        String url = LorviNexUrl.getActionUrl(27, "groupon", "apply");
        // Unlike the GET-style calls, the parameters go to requestPostHttp as a map with a bare
        // action url.
        requestPostHttp(params, clazz, url, respone);
    }

    /**
     * 发起夺宝
     */
    public void sendIndiana(int service_id, OnHttpResponseListener respone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("service_id", service_id);
        Class<BaseEntity> clazz = BaseEntity.class;
        // Only the service id is sent, in the query string, and the reply is read as BaseEntity.
        String url = LorviNexUrl.getParamActionUrl(27, "snatch", "join", params);
        requestGetHttp(clazz, url, respone);
    }

    /**
     * 获取拼单详情
     */
    public void getGrouponInfo(int id, OnHttpResponseListener respone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        Class<Groupon> clazz = Groupon.class;
        String url = LorviNexUrl.getParamActionUrl(27, "groupon", "getGrouponInfo", params);
        // Group-buy details go through requestGetCacheHttp, keyed as that helper decides from the
        // url.
        requestGetCacheHttp(clazz, url, respone);
    }

    /**
     * 发布服务
     *
     * @param type
     * @param title
     * @param content
     * @param price
     * @param respones
     */
    public void publishDate(int type, String title, String content, int price, OnHttpResponseListener respones) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Date here is the entity class imported from com.ralrenex.entity, not java.util.Date.
        // Category is fixed at 1, and the tag id comes from Date.getTargetId(type).
        params.put("category", 1);
        params.put("tagid", Date.getTargetId(type));
        params.put("title", title);
        params.put("content", content);
        params.put("price", price);
        // This hits the same service/add action as addAngleService, but through requestPostHttp
        // with a smaller parameter set, and the reply is read as PublishDate.
        requestPostHttp(params, PublishDate.class, LorviNexUrl.getActionUrl(27, "service", "add"), respones);
    }

    /**
     * 编辑服务
     *
     * @param did
     * @param type
     * @param title
     * @param content
     * @param price
     * @param respones
     */
    public void editDate(int did, int type, String title, String content, int price, OnHttpResponseListener respones) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The edited values reach the server as one JSON string under "fields", built by
        // makeEditDateFields.
        params.put("fields", makeEditDateFields(type, title, content, price));
        params.put("sid", did);
        requestPostHttp(params, BaseEntity.class, LorviNexUrl.getActionUrl(27, "service", "edit"), respones);
    }

    /**
     * Packs title, content, price and the derived tag id into one JSON object string. With title
     * "a", content "b" and price 100, the object holds title "a", content "b", price 100 and the
     * tagid from Date.getTargetId. If a JSONException is thrown, the empty initial string is
     * returned instead.
     */
    private String makeEditDateFields(int type, String title, String content, int price) {
        String fields = "";
        // The type is never sent itself; only its mapped tag id goes into the JSON.
        int tagid = Date.getTargetId(type);
        JSONObject j = new JSONObject();
        try {
            j.put("title", title);
            j.put("content", content);
            j.put("price", price);
            j.put("tagid", tagid);

            fields = j.toString();
        } catch (JSONException e) {
        }
        return fields;
    }

    /**
     * 服务详情
     *
     * @param did
     * @param respones
     */
    public void getDateDetail(int did, OnHttpResponseListener respones) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sid", did);
        // makeFields is given null, so the fields value is whatever that helper produces for no
        // names.
        params.put("fields", makeFields(null));
        requestGetHttp(DateDetail.class, LorviNexUrl.getParamActionUrl(27, "service", "info", params), respones);
    }

    /**
     * 获取自己的服务列表
     *
     * @param fieles
     * @param respones
     */
    public void getMyDateList(String[] fieles, OnHttpResponseListener respones) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fields", makeFields(fieles));
        // Calls service/list without a uid, unlike getServiceList, and reads the reply as
        // DateList.
        requestGetHttp(DateList.class, LorviNexUrl.getParamActionUrl(27, "service", "list", params), respones);
    }

    /**
     * 下架上架约会
     *
     * @param did
     * @param respones
     */
    public void dateOffOrOnLine(int did, int ac, OnHttpResponseListener respones) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sid", did);
        params.put("ac", ac);
        // Same service/soldOutOrSold action as soldOutService, but through requestGetHttp with
        // BaseEntity instead of requestBaseEntity.
        requestGetHttp(BaseEntity.class, LorviNexUrl.getParamActionUrl(27, "service", "soldOutOrSold", params), respones);
    }

    /**
     * 删除约会
     *
     * @param did
     * @param respones
     */
    public void deleteDate(int did, OnHttpResponseListener respones) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sid", did);
        // Same service/delete action as deleteService, sent through requestGetHttp and read as
        // BaseEntity.
        requestGetHttp(BaseEntity.class, LorviNexUrl.getParamActionUrl(27, "service", "delete", params), respones);
    }

    /**
     * 获取最后一个服务
     *
     * @param uid
     * @param fields
     * @param respone
     */
    public void getLastDate(int uid, String[] fields, OnHttpResponseListener respone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        // Asks service/list for at most one entry for this uid and reads the reply as LastDate.
        params.put("limit", 1);
        Class<LastDate> clazz = LastDate.class;
        String url = LorviNexUrl.getParamActionUrl(27, "service", "list", params);
        requestGetHttp(clazz, url, respone);
    }

}
