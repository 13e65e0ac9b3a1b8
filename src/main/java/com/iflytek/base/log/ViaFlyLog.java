package com.iflytek.base.log;

import com.iflytek.yd.logging.Logger;

/**
 * Prefixes every tag with "ViaFly_" so these entries can be filtered apart from other Logger
 * output.
 */
public final class ViaFlyLog extends Logger {

	public static int logInfo(String TAG, String msg) {
		return debug("ViaFly_" + TAG, msg);
	}

	public static int logError(String TAG, Throwable tr) {
		return warn("ViaFly_" + TAG, tr);
	}

}
