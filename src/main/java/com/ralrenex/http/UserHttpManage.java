/*
 * Builds and sends the app's account, profile, friend, auth and coupon requests through the
 * request helpers inherited from XyHttpManage, using one shared instance that is created on first
 * use. Each method puts its arguments into a map. For GET calls, LorviNexUrl.getParamActionUrl
 * turns that map into the URL. Other calls pass it as a POST body or to a map-taking helper. Some
 * methods give the helpers a result class to parse into. Others wrap the caller's listener in an
 * anonymous one that parses the raw response string with LorvinexConfig.pareData, turns a parse
 * failure into onError and passes disconnects and server errors straight through. A few calls go
 * through requestCacheHttp with a key that is either the request URL or an empty string.
 * freshSesskey writes its result into the user info held by LorvinexConfig.
 */
package com.ralrenex.http;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.CheckCode;
import com.ralrenex.entity.CheckRelationship;
import com.ralrenex.entity.Code;
import com.ralrenex.entity.Conpons;
import com.ralrenex.entity.FriendData;
import com.ralrenex.entity.IdAuthRespone;
import com.ralrenex.entity.IsVip;
import com.ralrenex.entity.LoginData;
import com.ralrenex.entity.NearUser;
import com.ralrenex.entity.OtherUser;
import com.ralrenex.entity.SessKey;
import com.ralrenex.entity.Themes;
import com.ralrenex.entity.UploadUserImage;
import com.ralrenex.entity.UserAvatar;
import com.ralrenex.entity.UserInfoData;
import com.ralrenex.entity.UserNum;
import com.ralrenex.entity.XyPhone;
import com.ralrenex.entity.visitor.VisitorList;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserHttpManage extends XyHttpManage {

    /**
     * Holds the one instance made by getInstance. Nothing in this class clears it, so every later
     * call gets the object built on the first call.
     */
    private static UserHttpManage mUserHttpManage;

    /**
     * Private so that getInstance is the only way to get an object. The application is handed up
     * to XyHttpManage.
     */
    private UserHttpManage(LorviNexApplication mApplication) {
        super(mApplication);
    }


    /**
     * Builds the instance on the first call from the static mApplication inherited through
     * XyHttpManage, then returns that same object on every later call. The instance is built with
     * whatever mApplication holds at that first call.
     */
    public static UserHttpManage getInstance() {
        if (mUserHttpManage == null) {
            mUserHttpManage = new UserHttpManage(mApplication);
        }

        return mUserHttpManage;

    }

    /**
     * 用户登录操作
     */
    public void login(String key, String code, String device_id, int flag,
                      final OnHttpResponseListener listener) {
        // Values are Objects, so login_type keeps flag as an int. The channel, device and OS
        // values are read from LorvinexConfig on each call, not stored here.
        Map<String, Object> map = new HashMap<>();
        map.put("p1", key);
        map.put("p2", code);
        map.put("device_id", device_id);

        map.put("data", LorvinexConfig.getEncodeChannelData());
        map.put("mac", LorvinexConfig.getDeviceIMEI());
        map.put("os_version", LorvinexConfig.getOSVersion());
        map.put("channel_id", LorvinexConfig.getChannelName());
        map.put("login_type", flag);
        Log.d("login", "deviceId : " + device_id);
        // getActionUrl gets no map here, so the fields reach the server only through the map given
        // to requestPostHttp. That helper receives LoginData.class and does the parsing, so no
        // wrapper listener is built.
        requestPostHttp(map, LoginData.class,
                LorviNexUrl.getActionUrl(27,
                        "user",
                        "login"), listener);
    }

    /**
     * 注册操作
     *
     * @param uniquekey 用户的唯一标识
     */
    public void register(final String uniquekey, String pwd, String device_id, final OnHttpResponseListener listener) {
        // A String map, as setParams takes below. uniquekey goes out under cekey, the same key
        // that changePhone and findPassword use for their own values.
        Map<String, String> map = new HashMap<>();
        map.put("password", pwd);
        map.put("cekey", uniquekey);
        map.put("data", LorvinexConfig.getEncodeChannelData());
        map.put("mac", LorvinexConfig.getDeviceIMEI());
        map.put("os_version", LorvinexConfig.getOSVersion());
        map.put("channel_id", LorvinexConfig.getChannelName());
        map.put("device_id", device_id);
        String url = LorviNexUrl.getActionUrl(27,
                "user",
                "reg");
        // Wraps the caller's listener. The raw response string is parsed into UserInfoData and
        // handed on, and a parse failure becomes onError. listener may be null: each callback
        // checks it first, so a null listener silently drops every outcome.
        OnHttpResponseListener httpListener = new OnHttpResponseListener() {

            @Override
            public void onSucces(Object respone, boolean isCache) {
                if (listener != null) {
                    try {
                        UserInfoData userInfodata = LorvinexConfig
                                .pareData("", (String) respone,
                                        UserInfoData.class);
                        listener.onSucces(userInfodata, isCache);
                    } catch (Exception e) {
                        listener.onError("parse login error");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String message) {
                if (listener != null) {
                    listener.onError(message);
                }
            }

            @Override
            public void onNetDisconnect() {
                if (listener != null) {
                    listener.onNetDisconnect();
                }
            }

        };

        // A POST with the map set as request parameters. The same wrapper is given both to the
        // request and to requestHttp.
        LorviNexStringRequest mRequest = getStringRequest(Method.POST, url,
                httpListener);
        mRequest.setParams(map);
        requestHttp(mRequest, httpListener);

    }

    /**
     * 请求验证码
     *
     * @param phone
     * @param type
     * @param listener
     */
    public void requestCode(String phone, final int type,
                            final OnHttpResponseListener listener) {
        // Starts from LorviNexUrl.getParamsMap() instead of an empty map, so any entries that map
        // already holds are sent along with phone and ac. Here ac keeps type as an int.
        Map<String, Object> map = LorviNexUrl.getParamsMap();
        map.put("phone", phone);
        map.put("ac", type);
        String url = LorviNexUrl.getParamActionUrl(27,
                "sms",
                "send", map);

        // A GET with no setParams, so the map reaches the server only through the URL built above.
        // The wrapper parses the reply into Code and checks listener for null in every callback.
        LorviNexStringRequest mRequest = getStringRequest(Method.GET, url,
                new OnHttpResponseListener() {

                    @Override
                    public void onSucces(Object respone, boolean isCache) {
                        if (listener != null) {
                            try {
                                Code c = LorvinexConfig
                                        .pareData("", (String) respone,
                                                Code.class);
                                listener.onSucces(c, isCache);
                            } catch (Exception e) {
                                listener.onError("parse Code error");
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onNetDisconnect() {
                        if (listener != null) {
                            listener.onNetDisconnect();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (listener != null) {
                            listener.onError(message);
                        }
                    }

                });
        // Unlike register, requestHttp receives the caller's listener here, while the request
        // itself carries the parsing wrapper.
        requestHttp(mRequest, listener);

    }

    /**
     * 请求验证code值
     *
     * @param phone
     * @param code
     * @param type
     * @param listener
     */
    public void checkCode(String phone, String code, final int type,
                          final OnHttpResponseListener listener) {
        // The phone number goes out as vekey rather than phone, and ac is built as a string: type
        // 2 gives "2", where requestCode would send the int 2.
        Map<String, Object> map = LorviNexUrl.getParamsMap();
        map.put("vekey", phone);
        map.put("code", code);
        map.put("ac", "" + type);
        String url = LorviNexUrl.getParamActionUrl(27,
                "sms",
                "check", map);
        // Nothing here checks listener for null, so it must be non-null. With a null listener the
        // onError call in the catch block would throw as well.
        LorviNexStringRequest mRequest = getStringRequest(Method.GET, url,
                new OnHttpResponseListener() {
                    @Override
                    public void onSucces(Object respone, boolean isCache) {
                        try {
                            CheckCode checkCode = LorvinexConfig
                                    .pareData("", (String) respone,
                                            CheckCode.class);
                            listener.onSucces(checkCode, isCache);
                        } catch (Exception e) {
                            listener.onError("parse CheckCode error");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNetDisconnect() {
                        listener.onNetDisconnect();
                    }

                    @Override
                    public void onError(String message) {
                        listener.onError(message);
                    }
                });

        requestHttp(mRequest, listener);
    }

    /**
     * 完善也许的注册数据
     *
     * @param map  信息
     * @param listener 监听事件
     */
    public void completeUserData(Map<String, Object> map,
                                 final OnHttpResponseListener listener) {
        // An empty map sends nothing and the listener is never called, so a caller that waits for
        // a callback must not pass an empty map. Any other map is folded into the URL.
        if (map.size() != 0) {
            String url = LorviNexUrl
                    .getParamActionUrl(27,
                            "info",
                            "complete", map);
            requestBaseEntity(url, listener);
        }
    }

    public void completAllUserData(Map<String, Object> map,
                                   final OnHttpResponseListener listener) {
        // Follows the same empty-map rule as completeUserData. Here all entries are packed into
        // one JSON string under fields and sent through the map-taking requestBaseEntity. For
        // example, {age=20} becomes fields={"age":20}.
        if (map.size() != 0) {
            Map<String, String> mapData = new HashMap<String, String>();
            mapData.put("fields", new JSONObject(map).toString());
            String url = LorviNexUrl
                    .getActionUrl(27,
                            "info",
                            "completAll");
            requestBaseEntity(1, mapData, url, listener);
        }
    }

    /**
     * 请求提交上传图片审核的数据
     *
     * @param pics      上传审核照片
     * @param show_pic  用户展示照片
     * @param listener
     */
    public void setPhotoAuth(String pics, String show_pic,
                             final OnHttpResponseListener listener) {
        // Both picture strings are sent as given, with no check for null or empty values.
        Map<String, Object> map = new HashMap<>();
        map.put("auth_pic", pics);
        map.put("show_pic", show_pic);
        String url = LorviNexUrl
                .getParamActionUrl(27,
                        "auth",
                        "photo", map);
        requestBaseEntity(url, listener);
    }

    public void setShowPush(int showStatus,
                            final OnHttpResponseListener listener) {
        // Uses the completAll endpoint with a single field: showStatus 0 becomes
        // fields={"is_show_push_content":0}. No empty check is needed, since the map always holds
        // this one entry.
        Map<String, String> mapData = new HashMap<String, String>();
        Map<String, Object> map = new HashMap<>();
        map.put("is_show_push_content", showStatus);
        mapData.put("fields", new JSONObject(map).toString());
        String url = LorviNexUrl
                .getActionUrl(27,
                        "info",
                        "completAll");
        requestBaseEntity(1, mapData, url, listener);
    }

    /**
     * 获取多个用户的数据
     *
     * @param ids      用户id
     * @param listener
     */
    public void requestUserInfos(String ids, String fields,
                                 final AbstractHttpRepsonse listener) {
        // ids and fields are put into the URL unchanged, so their format is entirely up to the
        // caller.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uids", ids);
        map.put("fields", fields);
        String url = LorviNexUrl.getParamActionUrl(
                27,
                "info",
                "batch", map);
        // The listener receives nearUser.getD().getData(), the inner data rather than the NearUser
        // object. A reply without a d part throws inside the try and arrives as onError("parse
        // requestUserInfos error").
        LorviNexStringRequest mRequest = getStringRequest(Method.GET, url,
                new OnHttpResponseListener() {

                    @Override
                    public void onSucces(Object respone, boolean isCache) {
                        try {
                            NearUser nearUser = LorvinexConfig
                                    .pareData("", (String) respone,
                                            NearUser.class);
                            listener.onSucces(nearUser.getD().getData(),
                                    isCache);
                        } catch (Exception e) {
                            listener.onError("parse requestUserInfos error");
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNetDisconnect() {
                        listener.onNetDisconnect();
                    }

                    @Override
                    public void onError(String message) {
                        listener.onError(message);
                    }
                });
        // Volley's DefaultRetryPolicy with an initial timeout of 180000 ms, one retry and backoff
        // multiplier 1. The retry's timeout grows by 180000 × 1 to 360000 ms, so the two attempts
        // together may wait up to 540000 ms before the error callback.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1f));
        requestHttp(mRequest, listener);
    }

    /**
     * 获取某个用户的数据
     *
     * @param ids      用户id
     * @param listener
     */
    public void requestOtherUserInfo(int ids, int is_record_visit,
                                     final AbstractHttpRepsonse listener) {
        // uid and is_record_visit go in as ints, and fields is sent empty.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", ids);
        map.put("is_record_visit", is_record_visit);
        map.put("fields", "");
        // final because the wrapper passes this same URL to pareData and requestCacheHttp receives
        // it too. A different uid or is_record_visit value changes the string that both receive.
        final String url = LorviNexUrl.getParamActionUrl(
                27,
                "info",
                "getOther", map);
        OnHttpResponseListener httpListener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object respone, boolean isCache) {
                try {
                    OtherUser otherUser = LorvinexConfig
                            .pareData(url, (String) respone,
                                    OtherUser.class);
                    listener.onSucces(otherUser, isCache);
                } catch (Exception e) {
                    listener.onError("parse OtherUserInfo error");
                    e.printStackTrace();
                }

            }

            @Override
            public void onNetDisconnect() {
                listener.onNetDisconnect();
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }
        };
        LorviNexStringRequest mRequest = getStringRequest(Method.GET, url, httpListener);
        requestCacheHttp(mRequest, httpListener, url);
    }


    /**
     * Calls the same getOther action as requestOtherUserInfo, but asks for only two named fields
     * and sends no is_record_visit. It goes through requestHttp and gives pareData an empty
     * string, so it shares neither URL use with requestOtherUserInfo.
     */
    public void requestAngelPrice(int ids, final AbstractHttpRepsonse listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", ids);
        map.put("fields", "service_price,angel_discount");
        String url = LorviNexUrl.getParamActionUrl(
                27,
                "info",
                "getOther", map);
        OnHttpResponseListener httpListener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object respone, boolean isCache) {
                try {
                    OtherUser otherUser = LorvinexConfig
                            .pareData("", (String) respone,
                                    OtherUser.class);
                    listener.onSucces(otherUser, isCache);
                } catch (Exception e) {
                    listener.onError("parse OtherUserInfo error");
                    e.printStackTrace();
                }

            }

            @Override
            public void onNetDisconnect() {
                listener.onNetDisconnect();
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }
        };
        LorviNexStringRequest mRequest = getStringRequest(Method.GET, url, httpListener);
        requestHttp(mRequest, httpListener);
    }

    /**
     * 更新地理位置
     */
    public void updateLocation() {
        // Reads getGcjlat and getGcjlon from the LocationUtil singleton at call time and sends
        // whatever they return then, with no check of those values here.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("lat", LocationUtil.getLocationUtil().getGcjlat());
        map.put("lon", LocationUtil.getLocationUtil().getGcjlon());
        String url = LorviNexUrl.getParamActionUrl(
                27,
                "user",
                "updateLoc", map);
        // No caller listener exists, so nothing outside learns the outcome. The response is cast
        // to BaseEntity, which relies on requestBaseEntity delivering that type. Errors and
        // disconnects are dropped.
        requestBaseEntity(url, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object respone, boolean isCach) {
                BaseEntity base = (BaseEntity) respone;
                if (base.getS() == -3) {
                }
            }

            @Override
            public void onNetDisconnect() {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * 请求好友列表
     */
    public void requestFriends(final OnHttpResponseListener listener) {
        // The URL is passed to pareData as its first argument, but the request goes through
        // requestHttp, not requestCacheHttp.
        final String url = LorviNexUrl.getActionUrl(
                27,
                "friend",
                "get");
        LorviNexStringRequest mequest = getStringRequest(Method.GET, url,
                new OnHttpResponseListener() {
                    @Override
                    public void onSucces(Object respone, boolean isCache) {
                        try {
                            FriendData data = LorvinexConfig
                                    .pareData(url, (String) respone,
                                            FriendData.class);
                            listener.onSucces(data, isCache);
                        } catch (Exception e) {
                            listener.onError("parse FriendData error");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNetDisconnect() {
                        listener.onNetDisconnect();
                    }

                    @Override
                    public void onError(String message) {
                        listener.onError(message);
                    }
                });
        requestHttp(mequest, listener);
    }

    /**
     * 请求用户的数据，优先加载本地缓存数据，再通过接口获取网络数据
     */
    public void requestUsrInfoData(String fields,
                                   final OnHttpResponseListener listener) {
        // fields is sent exactly as given.
        HashMap<String, Object> map = new HashMap<>();
        map.put("fields", fields);
        final String url = LorviNexUrl.getParamActionUrl(
                27,
                "info",
                "get", map);
        // pareData gets an empty string here, while requestCacheHttp below receives the URL.
        // isCache is forwarded unchanged with each callback, so the caller can tell which delivery
        // it is handling.
        OnHttpResponseListener httpListener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object respone, boolean isCache) {
                try {
                    UserInfoData userInfodata = LorvinexConfig
                            .pareData("", (String) respone,
                                    UserInfoData.class);

                    listener.onSucces(userInfodata, isCache);
                } catch (Exception e) {
                    listener.onError("parse requestUsrInfoData error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetDisconnect() {
                listener.onNetDisconnect();
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

        };
        LorviNexStringRequest mequest = getStringRequest(Method.GET, url, httpListener);
        requestCacheHttp(mequest, httpListener, url);
    }

    /**
     * 删除用户图片
     *
     * @param pid
     * @param listener
     */
    public void deleteUserImage(int pid, final OnHttpResponseListener listener) {
        // pid goes into the URL, and the result comes back as whatever requestBaseEntity delivers.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        String url = LorviNexUrl.getParamActionUrl(27,
                "info",
                "deletePhoto", map);
        requestBaseEntity(url, listener);
    }

    /**
     * 上传用户的图片
     *
     * @param imgageUrl
     * @param extra
     * @param type
     * @param listener
     */
    public void addUserImage(String imgageUrl, String extra, int type,
                             final AbstractHttpRepsonse listener) {
        // The image address, extra text and int type all go into the URL. The wrapper below parses
        // the reply into UploadUserImage.
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", imgageUrl);
        map.put("extra", extra);
        map.put("type", type);
        String url = LorviNexUrl.getParamActionUrl(27,
                "info",
                "addPhoto", map);
        OnHttpResponseListener httpListener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object respone, boolean isCache) {
                try {
                    UploadUserImage uploadUserImage = LorvinexConfig
                            .pareData("", (String) respone,
                                    UploadUserImage.class);
                    listener.onSucces(uploadUserImage, isCache);
                } catch (Exception e) {
                    listener.onError("parse addUserImage error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onNetDisconnect() {
                listener.onNetDisconnect();
            }
        };
        // Uses the two-argument getStringRequest, with no method passed, unlike the explicit GET
        // calls elsewhere. The same wrapper goes to requestHttp.
        LorviNexStringRequest mRequest = getStringRequest(url, httpListener);
        requestHttp(mRequest, httpListener);
    }

    /**
     * 首页获取数据，只缓存第一页
     *
     * @param page
     * @param type
     * @param listener
     */
    public void homeIndex(final int page, int type,
                          final OnHttpResponseListener listener) {
        // The page size is fixed at 30. The coordinates are read from LocationUtil at call time,
        // so the same page requested after the location changes gives a different URL.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("fields", "");
        map.put("pagesize", 30);
        map.put("type", type);
        map.put("lat", LocationUtil.getLocationUtil().getGcjlat());
        map.put("lon", LocationUtil.getLocationUtil().getGcjlon());
        String url = LorviNexUrl.getParamActionUrl(
                27,
                "home",
                "getService", map);
        // A copy of the URL that the anonymous listener below can read.
        final String requestUrl = url;
        OnHttpResponseListener httpListener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object respone, boolean isCache) {
                try {
                    // Only page 1 passes the URL to pareData. Page 2 or any later page passes an
                    // empty string.
                    NearUser nearUser = LorvinexConfig
                            .pareData(page == 1 ? requestUrl : "",
                                    (String) respone, NearUser.class);
                    listener.onSucces(nearUser, isCache);
                } catch (Exception e) {
                    listener.onError("parse homeIndex error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onNetDisconnect() {
                listener.onNetDisconnect();
            }
        };
        LorviNexStringRequest mRequest = getStringRequest(url, httpListener);
        // The same page rule applies to requestCacheHttp: page 1 gives the full URL and page 3
        // gives "". page is final so that the listener above can compare it.
        requestCacheHttp(mRequest, httpListener, page == 1 ? url : "");
    }

    /**
     * 上传device_id
     */
    public void updateDevice(String device_id, OnHttpResponseListener listener) {
        // The device id goes into the URL, and the reply is handled by requestBaseEntity.
        HashMap<String, Object> map = new HashMap<>();
        map.put("device_id", device_id);
        String url = LorviNexUrl
                .getParamActionUrl(27,
                        "user",
                        "updateDevice", map);
        requestBaseEntity(url, listener);
    }

    /**
     * 举报功能
     *
     * @param reason
     * @param description
     * @param mudule_id
     * @param type        为1时附带是否拉黑
     * @param listener
     */
    public void report(int isAddBlackList, int reason, String description,
                       int mudule_id, int type, String pids,
                       OnHttpResponseListener listener) {
        // Each number is turned into a string with + "" to fit the Map<String, String>, so reason
        // 3 becomes "3". mudule_id goes out as modelid and pids as pics.
        Map<String, String> map = new HashMap<>();
        map.put("reason", reason + "");
        map.put("description", description);
        map.put("modelid", mudule_id + "");
        map.put("type", type + "");
        map.put("pics", pids);
        // is_add_blacklist is added only for type 1. With type 2 the key is left out and
        // isAddBlackList is ignored.
        if (type == 1) {
            map.put("is_add_blacklist", isAddBlackList + "");
        }
        String url = LorviNexUrl
                .getActionUrl(27,
                        "report",
                        "report");
        requestBaseEntity(1, map, url, listener);
    }

    public void feedBack(int reason, String pids, String description, OnHttpResponseListener listener) {
        // reason goes out under the key type, not reason. pids and description are put in
        // unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("type", reason + "");
        map.put("pics", pids);
        map.put("description", description);
        String url = LorviNexUrl
                .getActionUrl(27,
                        "report",
                        "feedback");
        requestBaseEntity(1, map, url, listener);
    }

    /**
     * 刷新并重新获得sesskew
     */
    public void freshSesskey() {
        // Takes no listener. The only effect visible here is the key stored in LorvinexConfig's
        // user info.
        String url = LorviNexUrl
                .getActionUrl(27,
                        "user",
                        "freshSesskey");
        OnHttpResponseListener httpListener = new OnHttpResponseListener() {

            @Override
            public void onSucces(Object respone, boolean isCache) {
                // Any exception, such as one from a reply with no d part or from missing user
                // info, is printed and dropped. onError and onNetDisconnect below do nothing, so a
                // failed refresh keeps the old key and reports nothing.
                try {
                    SessKey checkCode = LorvinexConfig
                            .pareData("", (String) respone,
                                    SessKey.class);
                    // The stored key is replaced only when the status is 1 and a non-null sesskey
                    // came back. Any other response leaves the current key unchanged. The status is
                    // read from the field, as getS() would start another refresh on a -2.
                    if (checkCode != null && checkCode.s == 1) {
                        if (checkCode.getD().getSesskey() != null) {
                            LorvinexConfig.getUserInfo().setKey(
                                    checkCode.getD().getSesskey());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onNetDisconnect() {
            }

        };
        LorviNexStringRequest mRequest = getStringRequest(Method.GET, url, httpListener);
        requestHttp(mRequest, httpListener);
    }

    /**
     * 请求设置用户头像或者封面
     *
     * @param pid      图片Id
     * @param url      头像地址
     * @param type
     * @param listener
     */
    public void setUserAvatar(int pid, String url, int type,
                              OnHttpResponseListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("url", url);
        map.put("ac", type);
        // The request URL is named reqUrl because the parameter url already holds the picture
        // address, which is sent as a value. type goes out as ac.
        String reqUrl = LorviNexUrl.getParamActionUrl(
                27,
                "info",
                "updateAvatarOrTheme", map);
        // listener is not declared final but is never reassigned, so the anonymous class can
        // capture it. It must be non-null, since every callback calls it directly.
        LorviNexStringRequest mRequest = getStringRequest(Method.GET, reqUrl,
                new OnHttpResponseListener() {
                    @Override
                    public void onSucces(Object respone, boolean isCache) {
                        try {
                            UserAvatar userAvatar = LorvinexConfig
                                    .pareData("", (String) respone,
                                            UserAvatar.class);

                            listener.onSucces(userAvatar, isCache);
                        } catch (Exception e) {
                            listener.onError("parse setUserAvatar error");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNetDisconnect() {
                        listener.onNetDisconnect();
                    }

                    @Override
                    public void onError(String message) {
                        listener.onError(message);
                    }
                });
        requestHttp(mRequest, listener);
    }

    /**
     * 获取主题背景
     *
     * @param listener
     */
    public void getThemes(final OnHttpResponseListener listener) {
        // Built without parameters. pareData and requestCacheHttp both receive this same string.
        final String url = LorviNexUrl.getActionUrl(
                27,
                "info",
                "getThemes");
        OnHttpResponseListener themeListener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object respone, boolean isCache) {
                try {
                    Themes themes = LorvinexConfig
                            .pareData(url, (String) respone,
                                    Themes.class);
                    listener.onSucces(themes, isCache);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike most methods here, onError receives the exception's own message,
                    // which some exceptions leave null.
                    listener.onError(e.getMessage());
                }
            }

            @Override
            public void onNetDisconnect() {
                listener.onNetDisconnect();
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }
        };
        LorviNexStringRequest mRequest = getStringRequest(Method.GET, url, themeListener);
        requestCacheHttp(mRequest, themeListener, url);
    }

    /**
     * 修改密码
     *
     * @param oldPassword
     * @param newPassword
     * @param listener
     */
    public void updatePassword(String oldPassword, String newPassword,
                               OnHttpResponseListener listener) {
        // Both passwords travel in the map for the map-taking requestBaseEntity, not in the URL
        // from getActionUrl.
        Map<String, String> map = new HashMap<>();
        map.put("oldPassword", oldPassword);
        map.put("newPassword", newPassword);
        String url = LorviNexUrl.getActionUrl(
                27,
                "user",
                "updatePassword");
        requestBaseEntity(1, map, url, listener);
    }

    /**
     * 更换手机号
     *
     * @param phone
     * @param listener
     */
    public void changePhone(String phone, OnHttpResponseListener listener) {
        // Starts from getParamsMap like requestCode. The phone number goes out under cekey, the
        // key that register uses for its unique key.
        Map<String, Object> map = LorviNexUrl.getParamsMap();
        map.put("cekey", phone);
        String url = LorviNexUrl.getParamActionUrl(
                27,
                "user",
                "changePhone", map);
        requestBaseEntity(url, listener);
    }

    /**
     * 验证手机号
     *
     * @param pwd
     * @param phoneNum
     * @param listener
     */
    public void checkPhone(String pwd, String phoneNum,
                           OnHttpResponseListener listener) {
        // Password and phone number go in the map rather than in the URL.
        Map<String, String> map = new HashMap<>();
        map.put("password", pwd);
        map.put("phone", phoneNum);
        String url = LorviNexUrl.getActionUrl(
                27,
                "user",
                "checkPhone");
        requestBaseEntity(1, map, url, listener);
    }

    /**
     * 找回密码
     *
     * @param cecode
     * @param pwd
     * @param listener
     */
    public void findPassword(String cecode, String pwd,
                             OnHttpResponseListener listener) {
        // cecode goes out under cekey, and the new password under password, both in the map.
        Map<String, String> map = new HashMap<>();
        map.put("password", pwd);
        map.put("cekey", cecode);
        String url = LorviNexUrl
                .getActionUrl(27,
                        "user",
                        "findPassword");
        requestBaseEntity(1, map, url, listener);
    }

    /**
     * remark is sent as gemo. Like setUserForbin and addFriend, this call gets its reply through
     * requestNoticeRespone rather than requestBaseEntity.
     */
    public void setFriendGemo(int uid, String remark, OnHttpResponseListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("gemo", remark);
        String url = LorviNexUrl
                .getParamActionUrl(27,
                        "friend",
                        "setGemo", map);
        requestNoticeRespone(url, listener);
    }

    public void setUserForbin(int uid, OnHttpResponseListener listener) {
        Map<String, Object> map = new HashMap<>();
        // The target goes out as touid, where the other friend calls use uid.
        map.put("touid", uid);
        String url = LorviNexUrl
                .getParamActionUrl(27,
                        "friend",
                        "addOrDelBlack", map);
        requestNoticeRespone(url, listener);
    }

    /**
     * 验证是否拉黑或是否是好友
     *
     * @param uid
     * @param fields
     * @param listener
     */
    public void checkRelationship(int uid, String[] fields, OnHttpResponseListener listener) {
        // makeFields turns the fields array into one value before it goes into the URL.
        // requestGetHttp parses the reply into CheckRelationship.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("fields", makeFields(fields));
        String url = LorviNexUrl
                .getParamActionUrl(27,
                        "friend",
                        "relationship", map);
        requestGetHttp(CheckRelationship.class, url, listener);
    }

    public void addFriend(int id, String msg,
                          final OnHttpResponseListener listener) {
        Map<String, Object> map = new HashMap<>();
        // The key is chosen from the decimal text of id. If isMobileNum accepts it, the value goes
        // out as phone, otherwise as uid. The int value is the same either way.
        map.put(isMobileNum(id + "") ? "phone" : "uid", id);
        map.put("msg", msg);
        String url = LorviNexUrl.getParamActionUrl(
                27,
                "friend",
                "add", map);
        requestNoticeRespone(url, listener);
    }

    public void deleteFriend(int uid, final OnHttpResponseListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        String url = LorviNexUrl.getParamActionUrl(
                27,
                "friend",
                "delete", map);
        // Only uid is sent, and the reply is handled by requestBaseEntity.
        requestBaseEntity(url, listener);
    }

    /**
     * 验证是否存在指定的用户，可以通过两种方式查找:uid 或者 手机号
     *
     * @param uidOrPhone
     * @param listener
     */
    public void checkUser(String uidOrPhone, final OnHttpResponseListener listener) {
        Map<String, Object> map = new HashMap<>();
        // The same key choice as addFriend, but made on the given string: text that isMobileNum
        // accepts is sent as phone, and anything else, digits or not, as uid.
        map.put(isMobileNum(uidOrPhone) ? "phone" : "uid", uidOrPhone);
        //去除冗余数据，这里只需要id与nickname就足够我们做判定了
        map.put("fields", "id,nickname");
        final String url = LorviNexUrl.getParamActionUrl(
                27,
                "info",
                "getOther", map);
        // No caching here. The wrapper gives pareData an empty string, and requestHttp below
        // receives the caller's listener.
        LorviNexStringRequest mRequest = getStringRequest(Method.GET, url,
                new OnHttpResponseListener() {

                    @Override
                    public void onSucces(Object respone, boolean isCache) {
                        try {
                            OtherUser userInfodata = LorvinexConfig
                                    .pareData("", (String) respone,
                                            OtherUser.class);
                            listener.onSucces(userInfodata, isCache);
                        } catch (Exception e) {
                            listener.onError("parse checkUser error");
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNetDisconnect() {
                        listener.onNetDisconnect();
                    }

                    @Override
                    public void onError(String message) {
                        listener.onError(message);
                    }
                });
        requestHttp(mRequest, listener);
    }

    public void setAttention(int to_uid, final OnHttpResponseListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("to_uid", to_uid);
        String url = LorviNexUrl.getParamActionUrl(
                27,
                "friend",
                "setAttention", map);
        // to_uid is sent under the same name, and the reply goes through requestBaseEntity.
        requestBaseEntity(url, listener);
    }

    /**
     * Values for reqMyConpons' coupon_status, which is sent as status.
     */
    public static final int COUPON_STATUS_NORMAL = 1;
    public static final int COUPON_STATUS_INVALID = 5;

    /**
     * Values for reqMyConpons' coupon_source, which is sent as suid. CONPONS_FROM_ALL is -1, and
     * the others run from 0 to 3.
     */
    public static final int CONPONS_FROM_ALL = -1;
    public static final int CONPONS_FROM_SYSTEM = 0;
    public static final int CONPONS_FROM_INVITE = 1;
    public static final int CONPONS_FROM_APPLE = 2;
    public static final int CONPONS_FROM_INVITE_BEI = 3;

    public void reqMyConpons(int coupon_status, int coupon_source, final OnHttpResponseListener listener) {
        // For example, COUPON_STATUS_NORMAL with CONPONS_FROM_ALL sends status=1 and suid=-1.
        // Starting from getParamsMap also carries along any entries it already holds.
        Map<String, Object> map = LorviNexUrl.getParamsMap();
        map.put("status", coupon_status);
        map.put("suid", coupon_source);
        String url = LorviNexUrl.getParamActionUrl(27,
                "conpons",
                "list", map);
        // The finished URL goes to both pareData and requestCacheHttp, so each status and source
        // pair has its own string.
        final String cacheUrl = url;
        OnHttpResponseListener htttpListener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object respone, boolean isCache) {
                try {
                    Object obj = LorvinexConfig
                            .pareData(cacheUrl, (String) respone,
                                    Conpons.class);
                    // Passed on as a plain Object, though it was parsed as Conpons.
                    listener.onSucces(obj, isCache);
                } catch (Exception e) {
                    listener.onError("parse Conpons error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetDisconnect() {
                listener.onNetDisconnect();
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }
        };
        LorviNexStringRequest mRequest = getStringRequest(url, htttpListener);
        requestCacheHttp(mRequest, htttpListener, cacheUrl);

    }

    /**
     * 请求用户是否进行了身份认证
     *
     * @param listener
     */
    public void requestIdAuthStatus(final OnHttpResponseListener listener) {
        // fields is sent empty. Reply handling is shared with requestNewPhotoAuthStatus through
        // requestUserAuthStatus.
        Map<String, Object> map = new HashMap<String, Object>();
        String fields = "";
        map.put("fields", fields);
        String url = LorviNexUrl.getParamActionUrl(27,
                "auth",
                "getIdAuth", map);
        requestUserAuthStatus(url, listener);
    }

    /**
     * Shared by the ID and photo auth queries. Both replies are parsed as IdAuthRespone with the
     * URL as pareData's first argument, and the call goes through requestHttp, not
     * requestCacheHttp. The wrapper is given both to the request and to requestHttp.
     */
    private void requestUserAuthStatus(final String url, final OnHttpResponseListener listener) {
        OnHttpResponseListener httpListener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object respone, boolean isCach) {
                try {
                    IdAuthRespone userInfo = LorvinexConfig
                            .pareData(url, (String) respone,
                                    IdAuthRespone.class);
                    listener.onSucces(userInfo, isCach);
                } catch (Exception e) {
                    listener.onError("parse requestUserAuthStatus error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetDisconnect() {
                listener.onNetDisconnect();
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }
        };
        LorviNexStringRequest mRequest = getStringRequest(Method.GET, url, httpListener);
        requestHttp(mRequest, httpListener);
    }

    /**
     * Sends the picture address as auth_pic, the key setPhotoAuth also uses, but to the id action.
     */
    public void setIdAuthUrl(String picUrl, OnHttpResponseListener listener) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("auth_pic", picUrl);
        String url = LorviNexUrl.getParamActionUrl(27,
                "auth",
                "id", map);
        requestBaseEntity(url, listener);
    }

    /**
     * Asks for five named fields and reads them through the same IdAuthRespone parsing as the ID
     * check.
     */
    public void requestNewPhotoAuthStatus(final OnHttpResponseListener listener) {
        Map<String, Object> map = new HashMap<String, Object>();
        String fields = "status,fail_info,pics,show_pic,lasttime";
        map.put("fields", fields);
        String url = LorviNexUrl.getParamActionUrl(27,
                "auth",
                "getPhotoAuth", map);
        requestUserAuthStatus(url, listener);
    }

    /**
     * The page size is 500 and fields is empty. The list is read through requestNearVisitor.
     */
    public void forbinList(final int page, final OnHttpResponseListener listener) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put("pagesize", 500);
        String fields = "";
        map.put("fields", fields);
        String url = LorviNexUrl.getParamActionUrl(27,
                "friend",
                "forbinList", map);
        requestNearVisitor(url, listener);
    }

    /**
     * Parses the reply into NearUser with an empty pareData argument and no caching. The wrapper
     * goes on the request, while requestHttp receives the caller's listener.
     */
    private void requestNearVisitor(final String url, final OnHttpResponseListener listener) {
        LorviNexStringRequest mRequest = getStringRequest(Method.GET, url,
                new OnHttpResponseListener() {
                    @Override
                    public void onSucces(Object respone, boolean isCach) {
                        try {
                            NearUser nearUser = LorvinexConfig
                                    .pareData("", (String) respone,
                                            NearUser.class);
                            listener.onSucces(nearUser, isCach);
                        } catch (Exception e) {
                            listener.onError("parse requestNearVisitor error");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNetDisconnect() {
                        listener.onNetDisconnect();
                    }

                    @Override
                    public void onError(String message) {
                        listener.onError(message);
                    }
                });
        // The same retry policy as requestUserInfos: 180000 ms, one retry, and up to 540000 ms for
        // both attempts together.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1f));
        requestHttp(mRequest, listener);
    }

    public void clearForbin(OnHttpResponseListener listener) {
        final String url = LorviNexUrl.getActionUrl(
                27,
                "friend",
                "clearBlack");
        // No parameters are added beyond what getActionUrl builds.
        requestBaseEntity(url, listener);
    }

    public void loginOut() {
        final String url = LorviNexUrl.getActionUrl(
                27,
                "user",
                "logout");
        // All three callbacks are empty, so the caller never learns the result. No local state is
        // changed here.
        requestBaseEntity(url, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object respone, boolean isCach) {

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onNetDisconnect() {

            }
        });
    }

    public void getUserNum(final AbstractHttpRepsonse listener) {
        // The parameterless URL is passed both to pareData and to requestCacheHttp. The
        // two-argument getStringRequest builds the request.
        final String url = LorviNexUrl
                .getActionUrl(27,
                        "info",
                        "getOtherFields");
        OnHttpResponseListener httpListener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object respone, boolean isCache) {
                try {
                    UserNum userNum = LorvinexConfig.pareData(url,
                            (String) respone, UserNum.class);
                    listener.onSucces(userNum, isCache);
                } catch (Exception e) {
                    listener.onError("parse getUserNum error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);

            }

            @Override
            public void onNetDisconnect() {
                listener.onNetDisconnect();
            }
        };
        LorviNexStringRequest mRequest = getStringRequest(url, httpListener);
        requestCacheHttp(mRequest, httpListener, url);
    }

    public void getOfflinePush() {
        final String url = LorviNexUrl
                .getActionUrl(27,
                        "user",
                        "getOfflinePush");
        // The reply is ignored. Extending AbstractHttpRepsonse lets the anonymous class override
        // only onSucces, and that body is empty.
        requestBaseEntity(url, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object respone, boolean isCach) {

            }
        });
    }

    public void findFriendsByTel(String phones, int flag, final OnHttpResponseListener listener) {
        // phones is sent as one string in the POST body, and flag as its string form: 1 becomes
        // "1".
        Map<String, String> map = new HashMap<String, String>();
        map.put("phones", phones);
        map.put("flag", flag + "");
        String url = LorviNexUrl
                .getActionUrl(27,
                        "friend",
                        "findFriendsByTel");
        // Parses the reply into XyPhone. The wrapper goes on the request, while requestHttp below
        // receives the caller's listener.
        LorviNexStringRequest mRequest = getStringRequest(Method.POST, url,
                new OnHttpResponseListener() {

                    @Override
                    public void onSucces(Object respone, boolean isCach) {
                        try {
                            XyPhone xyPhones = LorvinexConfig
                                    .pareData("", (String) respone,
                                            XyPhone.class);
                            listener.onSucces(xyPhones, isCach);
                        } catch (Exception e) {
                            listener.onError("parse findFriendsByTel error");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNetDisconnect() {
                        listener.onNetDisconnect();
                    }

                    @Override
                    public void onError(String message) {
                        listener.onError(message);
                    }
                });
        mRequest.setParams(map);
        // The same long timeout as requestUserInfos: 180000 ms with one retry, because the body
        // may carry many phone numbers.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1f));
        requestHttp(mRequest, listener);
    }

    public void homeRecommend(int page, int ts, final OnHttpResponseListener listener) {
        // page, ts and the current coordinates all go into the URL, so calls that differ in any of
        // them give requestGetCacheHttp different URLs. requestGetCacheHttp parses the reply into
        // VisitorList.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put("fields", "");
        map.put("ts", ts);
        map.put("lat", LocationUtil.getLocationUtil().getGcjlat());
        map.put("lon", LocationUtil.getLocationUtil().getGcjlon());
        String url = LorviNexUrl
                .getParamActionUrl(27,
                        "home",
                        "recommend", map);
        requestGetCacheHttp(VisitorList.class, url, listener);
    }

    public void homeNear(int page, int ts, OnHttpResponseListener listener) {
        // The same parameters and parsing as homeRecommend, sent to the near action instead.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put("fields", "");
        map.put("ts", ts);
        map.put("lat", LocationUtil.getLocationUtil().getGcjlat());
        map.put("lon", LocationUtil.getLocationUtil().getGcjlon());
        String url = LorviNexUrl
                .getParamActionUrl(27,
                        "home",
                        "near", map);
        requestGetCacheHttp(VisitorList.class, url, listener);
    }

    public void isVip(OnHttpResponseListener listener) {
        // No parameters and no caching. requestGetHttp parses the reply into IsVip.
        String url = LorviNexUrl.getActionUrl(27, "vip", "isVip");
        requestGetHttp(IsVip.class, url, listener);
    }
}
