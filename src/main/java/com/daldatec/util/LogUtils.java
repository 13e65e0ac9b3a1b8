/*
 * Wraps android.util.Log behind a global on/off switch. Every public method funnels into
 * logWithLevel, which drops the message when enabled is false and otherwise picks the Log call
 * matching the level.
 */
package com.daldatec.util;

import android.util.Log;

/**
 * 日志打印工具类
 */
public class LogUtils {
    /**
     * Global switch read on every call; setting it to false silences all output from this class at
     * once.
     */
    public static boolean enabled = true;

    /**
     * Single-argument forms always log under the "Daldatec" tag with no throwable.
     */
    public static final void logDebug(String msg) {
        logDebug("Daldatec", msg, null);
    }

    public static final void logInfo(String msg) {
        logInfo("Daldatec", msg, null);
    }

    public static final void logDebug(String tag, String msg) {
        logWithLevel(Log.DEBUG, tag, msg, null);
    }

    public static final void logInfo(String tag, String msg) {
        logWithLevel(Log.INFO, tag, msg, null);
    }

    public static final void logError(String tag, String msg) {
        logWithLevel(Log.ERROR, tag, msg, null);
    }

    public static final void logDebug(String tag, String msg, Throwable tr) {
        logWithLevel(Log.DEBUG, tag, msg, tr);
    }

    public static final void logInfo(String tag, String msg, Throwable tr) {
        logWithLevel(Log.INFO, tag, msg, tr);
    }

    /**
     * Maps the priority constant to the matching Log method, and any value outside the five
     * handled constants is dropped silently. The throwable may be null; the Log methods accept a
     * null throwable.
     */
    private static final void logWithLevel(int level, String tag, String msg,
                                           Throwable tr) {
        if (!enabled)
            return;
        switch (level) {
            case Log.DEBUG:
                Log.d(tag, msg, tr);
                break;
            case Log.INFO:
                Log.i(tag, msg, tr);
                break;
            case Log.WARN:
                Log.w(tag, msg, tr);
                break;
            case Log.ERROR:
                Log.e(tag, msg, tr);
                break;
            case Log.VERBOSE:
                Log.v(tag, msg, tr);
                break;
            default:
                break;
        }
    }
}
