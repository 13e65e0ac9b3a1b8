/*
 * Wraps android.util.Log so every message goes out under one tag, prefixed by the caller's source
 * file and line and by a method label the caller supplies. The i, d and w overloads each drop the
 * message silently when any argument is null or when their level flag is off, and all three flags
 * currently follow ENABLE_LOG. printStack logs at error level without those checks.
 */
package com.talletia.halo.log;

import android.util.Log;

public final class SuperLog {
    private static final String TAG = "HaloSpeechPlatform";

    private static final boolean ENABLE_LOG = true;
    private static final boolean DEBUG = ENABLE_LOG;
    private static final boolean INFO = ENABLE_LOG;
    private static final boolean WARNING = ENABLE_LOG;

    private static String getMethodInfo(String method) {
        String info = "";
        try {
            Throwable throwable = new Throwable();
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            StackTraceElement element = stackTrace[2];
            String fileName = element.getFileName();
            int lineNumber = element.getLineNumber();
            info = fileName + "[" + lineNumber + "]" + "(" + method + ")" + ": ";
            return info;
        }catch(Exception e)
        {
        }
        return info;
    }

    public static void i(String method, String msg) {
        if ((method != null) && (msg != null) && (INFO)) {
            Log.i(TAG, getMethodInfo(method) + msg);
        }
    }

    /**
     * The prefix goes in angle brackets ahead of the location, as in "<ASR>Foo.java[42](start):
     * msg".
     */
    public static void i(String prefix, String method, String msg) {
        if ((prefix != null) && (method != null) && (msg != null) && (INFO)) {
            Log.i(TAG, "<" + prefix + ">" + getMethodInfo(method) + msg);
        }
    }

    public static void d(String method, String msg) {
        if ((method != null) && (msg != null) && (DEBUG)) {
            Log.d(TAG, getMethodInfo(method) + msg);
        }
    }

    public static void d(String prefix, String method, String msg) {
        if ((prefix != null) && (method != null) && (msg != null) && (DEBUG)) {
            Log.d(TAG, "<" + prefix + ">" + getMethodInfo(method) + msg);
        }
    }

    public static void w(String method, String msg) {
        if ((method != null) && (msg != null) && (WARNING)) {
            Log.w(TAG, getMethodInfo(method) + msg);
        }
    }

    public static void w(String prefix, String method, String msg) {
        if ((prefix != null) && (method != null) && (msg != null) && (WARNING)) {
            Log.w(TAG, "<" + prefix + ">" + getMethodInfo(method) + msg);
        }
    }

    public static void printStack(Throwable throwable, String method) {
        Log.e(TAG, getMethodInfo(method) + Log.getStackTraceString(throwable));
    }
}
