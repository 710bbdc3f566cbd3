/*
 * Holds process-wide SDK settings in package-visible volatile static fields, which AmsInitializer
 * writes and the static getters here read. getHost maps the current environment to a server host,
 * and getPushUrl builds its URL on top of it. getPreferences and getPackageName use the stored
 * context, so setContext must have run before either is called. getHost works even with no
 * environment set, because it falls back to ONLINE.
 */
package com.alibaba.sdk.android.ams.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alibaba.sdk.android.ams.common.AmsEnv;
import com.alibaba.sdk.android.ams.common.AmsPlatform;

import java.util.HashMap;
import java.util.Map;

public final class AmsConfig {
    /**
     * Assigned by AmsInitializer.setEnvironment; volatile so that threads reading after
     * initialization see the assigned constant.
     */
    static volatile AmsEnv env;
    static volatile AmsPlatform platform;
    static volatile Context context;
    /**
     * Filled in the static block and only read afterwards, so the plain HashMap is not mutated
     * after class initialization.
     */
    private static final Map<AmsEnv, String> hosts = new HashMap<AmsEnv, String>();

    static {
        hosts.put(AmsEnv.ONLINE, "manager.channel.aliyun.com");
        hosts.put(AmsEnv.PRE, "manager.pre.channel.aliyun.com");
        hosts.put(AmsEnv.SANDBOX, "manager.channel.tbsandbox.com");
        hosts.put(AmsEnv.TEST, "10.101.108.10");
    }

    public static AmsEnv getEnv() {
        return env;
    }

    public static AmsPlatform getPlatform() {
        return platform;
    }

    public static Context getContext() {
        return context;
    }

    public static String getHost() {
        // Reads the volatile field once, so the check and the lookup use the same value; a null
        // env, as before setEnvironment, logs an error and returns the ONLINE host.
        AmsEnv nonNullEnv = AmsConfig.env;

        if (nonNullEnv == null || !hosts.containsKey(nonNullEnv)) {
            nonNullEnv = AmsEnv.ONLINE;
            Log.e("AMS", "Unknown Environment " + AmsConfig.env + ", use " + AmsEnv.ONLINE + " instead!");
        }

        return hosts.get(nonNullEnv);
    }

    public static String getPushUrl() {
        return "http://" + getHost() + "/push2/config.html";
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
