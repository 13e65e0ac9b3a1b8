/*
 * Writes all of the SDK's log messages under a single fixed tag. Only v formats its message. The e
 * overloads add a location prefix, a null-to-text conversion, or a throwable with its stack trace.
 */
package com.talletia.feedback.exception.sdk;

/**
 * The SDK's logger: every line goes to logcat under one tag.
 */
public class Log {
    private static final String TAG = "ZTEException";

    /**
     * With no args the message is passed unformatted, so a literal % in it is not read as a format
     * specifier.
     */
    public static void v(String msg, Object... args) {
        android.util.Log.v(TAG, args.length == 0 ? msg : String.format(msg, args));
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }

    public static void e(String msg) {
        // String.valueOf turns a null message into the text "null".
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String where, String msg) {
        // For example, e("upload", "timeout") logs "upload: timeout".
        android.util.Log.e(TAG, where + ": " + msg);
    }

    public static void e(String msg, Throwable t) {
        android.util.Log.e(TAG, msg, t);
    }
}
