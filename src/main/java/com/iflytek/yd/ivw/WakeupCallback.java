/*
 * Receives a wake-up score, keyword id and start and end times in milliseconds.
 */
package com.iflytek.yd.ivw;

public interface WakeupCallback {
	void onWakeup(int nCMScore, int nKWID, int nStartMS, int nEndMS);
}
