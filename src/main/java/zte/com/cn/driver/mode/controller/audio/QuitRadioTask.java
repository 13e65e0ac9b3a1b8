/*
 * Handles radio quit phrases by only writing a debug log; no playback state changes.
 */
package zte.com.cn.driver.mode.controller.audio;

import zte.com.cn.driver.mode.utils.DMLog;

final class QuitRadioTask implements Runnable {
	@Override
	public void run() {
		DMLog.logDebug("quit radio broadcast,and this method has do nothing!!! ");
	}
}
