/*
 * Gates android.util.Log behind one static switch that starts off: each method logs only while
 * setEnabled(true) is in effect and returns Log's result, or 0 when disabled.
 */
package com.iflytek.yd.logging;

import android.os.Environment;
import android.util.Log;

/**
 * Logger.java简化输出包装类
 */

public class Logger {
	/**
	 * Read when the class is first loaded, so the first use of Logger queries external storage
	 * once.
	 */
	private static final String storageRoot = Environment
			.getExternalStorageDirectory().getPath();
	/**
	 * Storage root with ViaFly appended as a directory, ending in a slash so file names can be
	 * added directly.
	 */
	public static final String appDir = storageRoot + "/ViaFly/";
	
	/** 日志是否开 */
	protected static boolean enabled = false;

	/**
	 * 是否打开log
	 * 
	 * @param enabled
	 */
	public static void setEnabled(boolean enabled) {
		// Affects every later call, including TimingLog, which reads the same flag.
		Logger.enabled = enabled;
	}

	/**
	 * 返回是否打开log
	 */
	public static boolean isEnabled() {
		return enabled;
	}

	public static int verbose(String tag, String msg) {
		return enabled ? Log.v(tag, msg) : 0;
	}

	public static int verbose(String tag, String msg, Throwable tr) {
		return enabled ? Log.v(tag, msg, tr) : 0;
	}

	public static int debug(String tag, String msg) {
		return enabled ? Log.d(tag, msg) : 0;
	}

	public static int debug(String tag, String msg, Throwable tr) {
		return enabled ? Log.d(tag, msg, tr) : 0;
	}

	public static int info(String tag, String msg) {
		return enabled ? Log.i(tag, msg) : 0;
	}

	public static int warn(String tag, String msg) {
		return enabled ? Log.w(tag, msg) : 0;
	}

	public static int warn(String tag, String msg, Throwable tr) {
		return enabled ? Log.w(tag, msg, tr) : 0;
	}

	public static int warn(String tag, Throwable tr) {
		return enabled ? Log.w(tag, tr) : 0;
	}

	public static int error(String tag, String msg) {
		return enabled ? Log.e(tag, msg) : 0;
	}

	public static int error(String tag, String msg, Throwable tr) {
		return enabled ? Log.e(tag, msg, tr) : 0;
	}
}
