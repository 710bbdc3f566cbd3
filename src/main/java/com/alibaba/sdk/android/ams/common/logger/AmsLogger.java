/*
 * Wraps android.util.Log with a per-instance tag and one shared static level, and passes every
 * message on to the static LoggerListener list. The level gates only the Log output: errors print
 * at level 0 and above, warnings and info above 0, and debug at 2 and above. The default 1024
 * therefore prints everything. Listeners receive each message whatever the level, with a trailing
 * argument of 0.
 */
package com.alibaba.sdk.android.ams.common.logger;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AmsLogger {
    /**
     * Static and volatile, so one assignment changes filtering for every instance; a negative
     * value silences Log output but not the listeners.
     */
    public static volatile int level = 1024;

    String tag;  // 日志打印的分类Tag

    /**
     * Shared by all instances; each log call walks it in list order after the Log output.
     */
    static List<LoggerListener> listeners = new ArrayList<LoggerListener>();

    public static AmsLogger create(String tag) {
        AmsLogger ret = new AmsLogger();
        ret.tag = tag;
        return ret;
    }

    private void logDebug(String msg, Throwable e) {
        if (level >= 2) {
            if (e == null) {
                Log.d(tag, msg);
            } else {
                Log.d(tag, msg, e);
            }
        }

        for (LoggerListener listener : listeners) {
            listener.d(tag, msg, e, 0);
        }
    }

    private void logWarn(String msg, Throwable e) {
        if (level > 0) {
            if (e == null) {
                Log.w(tag, msg);
            } else if (msg == null) {
                Log.w(tag, e);
            } else {
                Log.w(tag, msg, e);
            }
        }

        for (LoggerListener listener : listeners) {
            listener.w(tag, msg, e, 0);
        }
    }

    public final void warn(String msg) {
        logWarn(msg, null);
    }

    public final void debug(String msg) {
        logDebug(msg, null);
    }

    public final void debug(String msg, Throwable e) {
        logDebug(msg, e);
    }

    public final void warn(String msg, Throwable e) {
        logWarn(msg, e);
    }

    private void logError(String msg, Throwable e) {
        if (level >= 0) {
            if (e == null) {
                Log.e(tag, msg);
            } else {
                Log.e(tag, msg, e);
            }
        }

        for (LoggerListener listener : listeners) {
            listener.e(tag, msg, e, 0);
        }
    }

    /**
     * info has no throwable variant and always hands null to the listeners.
     */
    public final void info(String msg) {
        if (level > 0) {
            Log.i(tag, msg);
        }

        for (LoggerListener listener : listeners) {
            listener.i(tag, msg, null, 0);
        }
    }

    public final void error(String msg) {
        logError(msg, null);
    }

    public final void error(String msg, Throwable e) {
        logError(msg, e);
    }
}
