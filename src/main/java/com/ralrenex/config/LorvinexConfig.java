/*
 * Holds app-wide settings as static state. initConfig stores the Application and must run first,
 * because every getter and setter goes through one private SharedPreferences file. The current
 * user and the dynamic config are kept there as JSON text, and one shared Gson parses them lazily
 * into static caches that initConfig clears. Many keys append the current user id, so their values
 * follow whoever is logged in. It also builds the user-param request header, shows toasts on the
 * main thread, and reads device and channel data.
 */
package com.ralrenex.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.DynamicConfig;
import com.ralrenex.entity.ServiceAuth;
import com.ralrenex.entity.TalkConfig;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.file.RootFile;
import com.ralrenex.http.LorviNexUrl;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局配置：SharedPreferences、当前用户、动态配置、设备与渠道信息
 */
public class LorvinexConfig {

	/**
	 * Every get/set helper reads and writes this one private preferences file.
	 */
	private static final String PREFS_NAME = "lorvinex_config";
	private static final String KEY_USER_INFO = "userInfo";
	/**
	 * The text stored under this key is parsed both as DynamicConfig and as TalkConfig.
	 */
	private static final String KEY_CONFIG = "dynamic_config";

	/** 录小视频的请求码，UserInfoDataAcitivty.onActivityResult 按 322 取结果 */
	public static final int REQUEST_RECORD = 322;

	/**
	 * Loaded from the "isLocal" boolean preference each time initConfig runs, and false until
	 * then.
	 */
	public static boolean isLocal = false;

	/**
	 * In JOBS, MARRIAGE and INCOMES, index 0 is the unfilled choice.
	 */
	public static final String[] JOBS = { "未填写", "学生", "IT/互联网", "金融", "教育/科研", "医疗/健康",
			"文化/传媒", "艺术/设计", "服务业", "销售", "制造业", "政府/事业单位", "法律", "自由职业", "其他" };

	public static final String[] MARRIAGE = { "未填写", "单身", "恋爱中", "已婚", "离异", "丧偶", "保密" };

	public static final String[] INCOMES = { "未填写", "2000以下", "2000-5000", "5000-10000", "10000-20000",
			"20000-50000", "50000以上" };

	/** 免打扰时段：开始、结束 */
	public static final String[] DISTURB = { "22:00", "08:00" };

	public static final String[] DATE_REPEAT_TIME = { "不重复", "每天", "每周", "工作日", "周末" };

	/**
	 * Set only by initConfig. The preference helpers dereference it without a check, so calling
	 * them earlier throws NullPointerException; getUserInfo, getDynamicConfig, showMsg and isDebug
	 * test it first.
	 */
	private static Application mApplication;
	/**
	 * These are lazy caches filled from preferences on the first read; null means not yet read or
	 * nothing stored.
	 */
	private static UserInfo mUserInfo;
	private static DynamicConfig mDynamicConfig;
	private static final Gson gson = new Gson();

	/**
	 * Must run before the other methods, because it sets the Application they all read through.
	 */
	public static void initConfig(Application application) {
		mApplication = application;
		// the user and config are read again from this application's preferences
		mUserInfo = null;
		mDynamicConfig = null;
		isLocal = getBooleanByKey("isLocal");
	}

	public static SharedPreferences getSharedPreferences() {
		return mApplication.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getIntByKey(String key) {
		return getSharedPreferences().getInt(key, 0);
	}

	public static void setIntByKey(String key, int value) {
		// commit() writes synchronously, so every setter here blocks its caller until its one key
		// is saved.
		getSharedPreferences().edit().putInt(key, value).commit();
	}

	/**
	 * Missing keys give defaults: an empty string for text, 0 for numbers, and false for booleans
	 * unless a default is passed.
	 */
	public static String getStringByKey(String key) {
		return getSharedPreferences().getString(key, "");
	}

	public static void setStringByKey(String key, String value) {
		getSharedPreferences().edit().putString(key, value).commit();
	}

	public static boolean getBooleanByKey(String key) {
		return getBooleanByKey(key, false);
	}

	public static boolean getBooleanByKey(String key, boolean defValue) {
		return getSharedPreferences().getBoolean(key, defValue);
	}

	public static void setBooleanByKey(String key, boolean value) {
		getSharedPreferences().edit().putBoolean(key, value).commit();
	}

	public static float getFloatByKey(String key) {
		return getSharedPreferences().getFloat(key, 0f);
	}

	public static void setFloatByKey(String key, float value) {
		getSharedPreferences().edit().putFloat(key, value).commit();
	}

	public static long getLongByKey(String key) {
		return getSharedPreferences().getLong(key, 0L);
	}

	public static void setLongByKey(String key, long value) {
		getSharedPreferences().edit().putLong(key, value).commit();
	}

	/* ---------------- 当前用户 ---------------- */

	/** 未登录时为空的 UserInfo（key 为空，uid 为 0） */
	public static UserInfo getUserInfo() {
		// The stored JSON is parsed only while the cache is empty. A parse failure is printed and
		// leaves the cache null, so the next call tries again.
		if (mUserInfo == null && mApplication != null) {
			String json = getStringByKey(KEY_USER_INFO);
			if (!TextUtils.isEmpty(json)) {
				try {
					mUserInfo = gson.fromJson(json, UserInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// When nobody is logged in, each call returns a fresh empty UserInfo, so edits to it are
		// never kept; setUserInfo is the way to store a user.
		return mUserInfo == null ? new UserInfo() : mUserInfo;
	}

	/** 传 null 即退出登录 */
	public static void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
		// null stores an empty value, which getUserInfo then treats as logged out.
		setStringByKey(KEY_USER_INFO, userInfo == null ? "" : gson.toJson(userInfo));
	}

	/** 未登录时为 0 */
	public static int getUserId() {
		UserInfo userInfo = getUserInfo();
		return userInfo == null ? 0 : userInfo.getUid();
	}

	public static int getLoginType() {
		return getIntByKey("loginType");
	}

	public static void setLoginType(int loginType) {
		setIntByKey("loginType", loginType);
	}

	public static String getAccessToken() {
		return getStringByKey("accessToken");
	}

	public static void setAccessToken(String accessToken) {
		setStringByKey("accessToken", accessToken);
	}

	public static String getOpenId() {
		return getStringByKey("openId");
	}

	public static void setOpenId(String openId) {
		setStringByKey("openId", openId);
	}

	/** 手机号登录时保存的密码 */
	public static String getSelfCurrentPW() {
		return getStringByKey("loginPass");
	}

	/** 邀请码：用户 id 的 36 进制写法 */
	public static String getInvatalCode() {
		// For example, uid 1000 gives "rs", because 1000 = 27·36 + 28 with 'r' = 27 and 's' = 28;
		// logged out, it gives "0".
		return Integer.toString(getUserId(), 36);
	}

	/** 请求头 user-param：当前用户与设备 */
	public static String getUserParams() {
		// An exception while filling the object is printed, and the partly filled JSON is still
		// returned.
		JSONObject json = new JSONObject();
		try {
			UserInfo userInfo = getUserInfo();
			json.put("uid", getUserId());
			// A null key is sent as an empty string, so the field is always present.
			json.put("key", userInfo == null || userInfo.getKey() == null ? "" : userInfo.getKey());
			json.put("os_version", getOSVersion());
			json.put("channel_id", getChannelName());
			// The "mac" field carries getDeviceIMEI's value: the stored device id, or the
			// platform's ANDROID_ID.
			json.put("mac", getDeviceIMEI());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** 认证标志按位拆开：0 身份、1 头像、2 车、3 视频 ... */
	public static boolean[] getAuth(int authFlag) {
		// Bit i of authFlag sets auth[i]; for example, 5 (binary 101) gives true at 0 and 2 and
		// false elsewhere. Only the low 8 bits are read.
		boolean[] auth = new boolean[8];
		for (int i = 0; i < auth.length; i++) {
			auth[i] = ((authFlag >> i) & 1) == 1;
		}
		return auth;
	}

	public static void setAuthInfoList(List<ServiceAuth.AuthInfo> authInfos) {
		// Stored under "authInfo" plus the current uid (uid 42 gives "authInfo42"), so it belongs
		// to whoever is logged in when called; null stores an empty value.
		setStringByKey("authInfo" + getUserId(), authInfos == null ? "" : gson.toJson(authInfos));
	}

	/** 从不返回 null */
	public static List<ServiceAuth.AuthInfo> getUserAuthInfo() {
		String json = getStringByKey("authInfo" + getUserId());
		List<ServiceAuth.AuthInfo> list = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				// The TypeToken keeps the element type, which List.class would lose to erasure, so
				// Gson builds AuthInfo objects rather than plain maps.
				list = gson.fromJson(json, new TypeToken<List<ServiceAuth.AuthInfo>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list == null ? new ArrayList<ServiceAuth.AuthInfo>() : list;
	}

	/** 身高选项（厘米） */
	public static String[] getUserHeight() {
		// 81 entries, "150" through "230".
		String[] heights = new String[81];
		for (int i = 0; i < heights.length; i++) {
			heights[i] = String.valueOf(150 + i);
		}
		return heights;
	}

	/**
	 * These are per-user keys with different defaults: showImService reads false when unset, while
	 * group notify and group nickname display read true.
	 */
	public static void setShowImService(int userId, boolean show) {
		setBooleanByKey("showImService" + userId, show);
	}

	public static boolean isShowImService(int userId) {
		return getBooleanByKey("showImService" + userId);
	}

	public static void setGroupNotify(int userId, long groupId, boolean notify) {
		// For example, user 7 and group 123 give the key "groupNotify7_123".
		setBooleanByKey("groupNotify" + userId + "_" + groupId, notify);
	}

	public static boolean isGroupNotify(int userId, long groupId) {
		return getBooleanByKey("groupNotify" + userId + "_" + groupId, true);
	}

	public static void setGroupChatShowNickname(int userId, long groupId, boolean show) {
		setBooleanByKey("groupShowNickname" + userId + "_" + groupId, show);
	}

	public static boolean isGroupChatShowNickname(int userId, long groupId) {
		return getBooleanByKey("groupShowNickname" + userId + "_" + groupId, true);
	}

	/**
	 * These only build per-user key names, such as "hunchNum42"; callers read and write the values
	 * with the generic helpers.
	 */
	public static String getNoticePartyKey() {
		return "noticeParty" + getUserId();
	}

	public static String getHunchNumKey() {
		return "hunchNum" + getUserId();
	}

	public static String keyVipHideSee() {
		return "vipHideSee" + getUserId();
	}

	public static class InduceConfig {
		public static String keyIsPlaySound() {
			return "inducePlaySound" + getUserId();
		}
	}

	/* ---------------- 动态配置 ---------------- */

	public static String getConfigKey() {
		return KEY_CONFIG;
	}

	/** 取自已存的配置（XyStartActivity 用 assets/config.txt 预置）中 function_urls.config */
	public static String getConfigUrl() {
		// Returns the first config URL, or an empty string when there is no config, no
		// function_urls or an empty list.
		DynamicConfig config = getDynamicConfig();
		if (config == null || config.getFunction_urls() == null) {
			return "";
		}
		List<String> urls = config.getFunction_urls().getConfig();
		return urls == null || urls.isEmpty() ? "" : urls.get(0);
	}

	/** 未存任何配置时为 null */
	public static DynamicConfig getDynamicConfig() {
		// Loads lazily like getUserInfo, but returns null rather than an empty object when nothing
		// is stored or parsing fails.
		if (mDynamicConfig == null && mApplication != null) {
			String json = getStringByKey(KEY_CONFIG);
			if (!TextUtils.isEmpty(json)) {
				try {
					mDynamicConfig = gson.fromJson(json, DynamicConfig.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mDynamicConfig;
	}

	public static void setDynamicConfig(DynamicConfig dynamicConfig) {
		// Only the memory cache changes. Nothing is written under KEY_CONFIG, so after initConfig
		// or a new process the stored text is used again.
		mDynamicConfig = dynamicConfig;
	}

	/** 话题标签与心动分类，和动态配置同在一份配置文本里 */
	public static TalkConfig getTalkConfig() {
		// Parsed again from the stored text on every call and never cached; a failed or null parse
		// yields an empty TalkConfig.
		String json = getStringByKey(KEY_CONFIG);
		TalkConfig talkConfig = null;
		try {
			talkConfig = gson.fromJson(json, TalkConfig.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return talkConfig == null ? new TalkConfig() : talkConfig;
	}

	public static String getRankUrl() {
		return LorviNexUrl.getActionUrl(LorviNexUrl.WEB_PAGE_URLS, "rank", "index");
	}

	public static String getZeroGuideUrl() {
		return LorviNexUrl.getActionUrl(LorviNexUrl.WEB_PAGE_URLS, "groupon", "guide");
	}

	/** 自定义表情上传目录 */
	public static String getRemoteCustomfaceMediaDir() {
		return "customface/" + getUserId();
	}

	/**
	 * 把服务器返回的 json 解析成 cls；cacheKey 不为空且结果成功（s == 1）时把 json 写入缓存文件，
	 * 供 XyHttpManage 的缓存请求下次先读出。
	 */
	public static <T> T pareData(String cacheKey, String json, Class<T> cls) {
		// Parse errors are not caught here; they reach the caller, and nothing is cached for them.
		T t = gson.fromJson(json, cls);
		// The raw json is cached only for a non-empty cacheKey and a BaseEntity result whose s
		// equals 1, so failed responses are never written here.
		if (!TextUtils.isEmpty(cacheKey) && t instanceof BaseEntity && ((BaseEntity) t).s == 1) {
			RootFile.wirteCacheFiles(cacheKey, json);
		}
		return t;
	}

	/* ---------------- 提示 ---------------- */

	public static void showMsg(Object message) {
		// Nothing is shown before initConfig, for null, or for text that is empty after toString.
		if (mApplication == null || message == null || TextUtils.isEmpty(message.toString())) {
			return;
		}
		final String msg = message.toString();
		// Posting to the main looper lets any thread call this; Toast needs a looper thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mApplication, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 点赞等操作的短提示 */
	public static void showhemsg(String msg) {
		showMsg(msg);
	}

	/** 打开趣拍录小视频页，结果按 REQUEST_RECORD 回到 activity */
	public static void showRecordPage(Activity activity) {
		QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
		// If the video recording service is not available, the user gets a toast and no page
		// opens.
		if (qupaiService == null) {
			showMsg("视频服务暂不可用");
			return;
		}
		qupaiService.showRecordPage(activity, REQUEST_RECORD);
	}

	public static int generateViewId() {
		return View.generateViewId();
	}

	public static boolean isDebug() {
		// True only for a debuggable build, and only after initConfig.
		return mApplication != null
				&& (mApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/* ---------------- 设备与渠道 ---------------- */

	public static String getDeviceIMEI() {
		// A stored "deviceId" preference takes priority; otherwise ANDROID_ID is read. The result
		// is never null.
		String deviceId = getStringByKey("deviceId");
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = Settings.Secure.getString(mApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return deviceId == null ? "" : deviceId;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 清单 meta-data UMENG_CHANNEL，没有时为 official */
	public static String getChannelName() {
		// Any error during the manifest lookup is printed and handled like a missing value.
		try {
			Bundle metaData = mApplication.getPackageManager().getApplicationInfo(mApplication.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (metaData != null && metaData.get("UMENG_CHANNEL") != null) {
				return String.valueOf(metaData.get("UMENG_CHANNEL"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "official";
	}

	/** 渠道首开上报的 data：渠道|设备|系统版本 的 Base64 */
	public static String getEncodeChannelData() {
		String data = getChannelName() + "|" + getDeviceIMEI() + "|" + getOSVersion();
		// For example, channel "official", device "abc" and release "9" give "official|abc|9"
		// before encoding. The output has no line breaks, and getBytes uses the default charset.
		return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
	}

	/* ---------------- 第三方 appkey（替身 SDK 只需非空） ---------------- */

	public static String getOpenIMAppkey() {
		// The third-party ids and keys below are fixed in code and return the same strings on
		// every call.
		return "lorvinex";
	}

	public static String getWeixinAppId() {
		return "lorvinex_wx";
	}

	public static String getWeixinAppKey() {
		return "lorvinex_wx_key";
	}

	public static String getQQAppId() {
		return "lorvinex_qq";
	}

	public static String getQQAppKey() {
		return "lorvinex_qq_key";
	}

	public static String getSinaAppKey() {
		return "lorvinex_sina";
	}

	public static String getSinaAppSecret() {
		return "lorvinex_sina_secret";
	}
}
