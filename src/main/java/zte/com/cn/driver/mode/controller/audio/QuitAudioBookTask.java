/*
 * Runnable whose run writes a debug log entry and does nothing else.
 */
package zte.com.cn.driver.mode.controller.audio;

import zte.com.cn.driver.mode.utils.DMLog;

final class QuitAudioBookTask implements Runnable {

    @Override
    public void run() {
        DMLog.logDebug("quit audio book,and this method has do nothing!!! ");
    }
}
