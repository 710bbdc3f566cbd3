// Stand-in for the Umeng share SDK's PlatformConfig: keeps the app keys of each platform.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinId, weixinKey, qqZoneId, qqZoneKey, sinaKey, sinaSecret;

    public static void setWeixin(String id, String key) {
        weixinId = id;
        weixinKey = key;
    }

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
        qqZoneKey = key;
    }

    public static void setSinaWeibo(String key, String secret) {
        sinaKey = key;
        sinaSecret = secret;
    }
}
