package com.talletia.statistics.sdk;

/**
 * The SDK's logger: every line goes to logcat under one tag.
 */
public class Log {
	private static final String TAG = "ZTEStatistics";

	public static void d(String msg) {
		android.util.Log.d(TAG, msg);
	}

	/**
	 * i and e log a null message as the text "null"; d and w pass it on unchanged.
	 */
	public static void i(String msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		android.util.Log.w(TAG, msg);
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}
}
