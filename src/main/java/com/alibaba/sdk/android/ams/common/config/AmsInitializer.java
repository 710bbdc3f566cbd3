/*
 * Validates values and stores them in AmsConfig's shared fields. Platform and environment are
 * write-once: repeating the same value does nothing, while a different value throws
 * IllegalStateException. Both of these setters are synchronized, so two threads cannot both pass
 * the null check and set different values. The context setter only rejects null and replaces any
 * earlier context.
 */
package com.alibaba.sdk.android.ams.common.config;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

import com.alibaba.sdk.android.ams.common.AmsEnv;
import com.alibaba.sdk.android.ams.common.AmsPlatform;

public final class AmsInitializer {
    /**
     * 设置ApplicationContext.
     */
    public static void setContext(Context applicationContext) {
        if (applicationContext == null) {
            throw new IllegalArgumentException("null applicationContext!");
        }

        AmsConfig.context = applicationContext;
    }

    public static synchronized void setPlatform(AmsPlatform amsPlatform) {
        if (amsPlatform == null) {
            throw new IllegalArgumentException("null platform!");
        }

        // A repeat call passes only when it supplies the same constant, compared by reference.
        if (AmsConfig.platform != null) {
            if (AmsConfig.platform != amsPlatform) {
                throw new IllegalStateException("Can NOT reset platform! old: " + AmsConfig.platform + ", new: " + amsPlatform);
            }
        } else {
            AmsConfig.platform = amsPlatform;
        }
    }

    public static synchronized void setEnvironment(String env) {
        if (env == null || env.trim().length() == 0) {
            throw new IllegalArgumentException("empty environment!");
        }

        if (AmsConfig.env != null) {
            // Compares the stored constant's string form with the new name ignoring case, so the
            // same name in different case is not treated as a reset.
            if (!AmsConfig.env.toString().equalsIgnoreCase(env)) {
                throw new IllegalStateException("Can NOT reset environment! old: " + AmsConfig.env + ", new: " + env);
            }
        } else {
            try {
                // The name is upper-cased before lookup, matching the case-insensitive comparison
                // above; an unknown name falls back to ONLINE.
                AmsConfig.env = AmsEnv.valueOf(env.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                // A name that matches no AmsEnv constant stores ONLINE instead of failing, and
                // that value is then fixed for later calls to this method.
                AmsConfig.env = AmsEnv.ONLINE;
                Log.e("AMS", "Unknown Environment " + env + ", use " + AmsEnv.ONLINE + " instead!");
            }
        }
    }
}
