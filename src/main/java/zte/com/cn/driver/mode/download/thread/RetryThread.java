/*
 * Runs a DownloadThread's download on its own thread, at most five times. retryCount is raised
 * before each attempt, so the fifth attempt runs with 5, the value download checks before
 * reporting failure. A normal return, including after a pause or cancel, ends the loop, while an
 * IOException waits three seconds before the next try. retryCount is reset to 0 at the end.
 */
package zte.com.cn.driver.mode.download.thread;

import android.util.Log;

import java.io.IOException;

import zte.com.cn.driver.mode.utils.DMLog;

class RetryThread extends Thread {

    final DownloadThread downloadThread;

    RetryThread(final DownloadThread downloadThread) {
        this.downloadThread = downloadThread;
    }

    @Override
    public void run() {
        while (downloadThread.retryCount < 5) {
            downloadThread.retryCount++;
            DMLog.logDebug("retryCount=" + downloadThread.retryCount + ",threadId=" + downloadThread.threadId);
            try {
                downloadThread.download();
                break;
            } catch (final IOException e) {
                DMLog.logErrorMessage(Log.getStackTraceString(e));
                try {
                    DMLog.logDebug("delay to restart download:threadId=" + downloadThread.threadId);
                    Thread.currentThread().sleep(3000);
                } catch (final InterruptedException e1) {
                    DMLog.logErrorMessage(Log.getStackTraceString(e));
                }
            }
        }
        downloadThread.retryCount = 0;
    }
}
