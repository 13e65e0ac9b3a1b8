/*
 * Adds to each debug, info or error line the milliseconds since the last start(): a start at 1000
 * and a log at 1250 give "msg T:250". Lines print only while Logger is enabled.
 */
package com.iflytek.yd.logging;

import android.os.SystemClock;
import android.util.Log;

/**
 * 性能测试相关的Log封装类。
 */

public class TimingLog {
	/**
	 * Shared by all callers; before any start() it is 0, so T shows the whole elapsedRealtime
	 * since boot.
	 */
	private static long startTime = 0;

	/**
	 * 开始一次计时
	 */
	public static void start() {
		startTime = SystemClock.elapsedRealtime();
	}

	private static String appendElapsed(String msg) {
		return msg + " T:" + (SystemClock.elapsedRealtime() - startTime);
	}

	public static void debug(String tag, String msg) {
		if (Logger.isEnabled()) {
			Log.d(tag, appendElapsed(msg));
		}
	}

	public static void info(String tag, String msg) {
		if (Logger.isEnabled()) {
			Log.i(tag, appendElapsed(msg));
		}
	}

	public static void error(String tag, String msg) {
		if (Logger.isEnabled()) {
			Log.e(tag, appendElapsed(msg));
		}
	}

	/**
	 * The Throwable overloads add no elapsed time.
	 */
	public static int warn(String tag, String msg, Throwable tr) {
		return Logger.isEnabled() ? Log.w(tag, msg, tr) : 0;
	}

	public static int error(String tag, String msg, Throwable tr) {
		return Logger.isEnabled() ? Log.e(tag, msg, tr) : 0;
	}
}
