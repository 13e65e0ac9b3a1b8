/*
 * Per-thread download events with an int byte count; onError carries an error type in place of a
 * thread id.
 */
package zte.com.cn.driver.mode.download.callback;

import zte.com.cn.driver.mode.download.NetworkErrorType;

public interface DownloadStatusCallback {
    void onPaused(int threadId);

    void onProgress(int threadId, int downloadSize);

    void onError(NetworkErrorType errorType, int downloadSize);

    void onCanceled(int threadId);

    void onComplete(int threadId, int downloadedSize);
}
