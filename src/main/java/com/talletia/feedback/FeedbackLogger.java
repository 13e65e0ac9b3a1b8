/*
 * Static helpers that write info and error messages to the Android log under one shared tag.
 */
package com.talletia.feedback;

import android.util.Log;

public class FeedbackLogger {

    public static void logInfo(String log) {
        Log.i("FeedbackSDK", log);
    }

    public static void logError(String log) {
        Log.e("FeedbackSDK", log);
    }

    public static void logException(String msg, Exception e) {
        Log.e("FeedbackSDK", msg + ", " + e + ", " + e.getMessage());
    }
}
