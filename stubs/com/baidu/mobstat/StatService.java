/*
 * Stand-in for the Baidu Mobile Stats SDK (com.baidu.mobstat.StatService), a vendor jar that is not
 * served by a public repository. Nothing is reported to a server: events and page times are only
 * written to the log, with the members UserEventManager calls.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";
    private static boolean debugOn = false;

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (debugOn) {
            Log.d(TAG, "event " + eventId + " label " + label);
        }
    }

    public static void onResume(Context context) {
        if (debugOn) {
            Log.d(TAG, "resume " + context.getClass().getName());
        }
    }

    public static void onPause(Context context) {
        if (debugOn) {
            Log.d(TAG, "pause " + context.getClass().getName());
        }
    }
}
