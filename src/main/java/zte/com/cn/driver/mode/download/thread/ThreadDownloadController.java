/*
 * Links FileDownloader to one DownloadThread by reading and writing that thread's fields directly.
 * onProgress grows downloadedSize, which sets the next resume offset, and forwards each chunk
 * length to the callback. While a request flag is set, every call to isPaused or isCanceled moves
 * the status to PAUSED or CANCELED and notifies the callback again.
 */
package zte.com.cn.driver.mode.download.thread;

import zte.com.cn.driver.mode.download.poi.DownloadController;

class ThreadDownloadController implements DownloadController {

    final DownloadThread downloadThread;

    ThreadDownloadController(final DownloadThread downloadThread) {
        this.downloadThread = downloadThread;
    }

    @Override
    public void onProgress(final int len) {
        downloadThread.downloadedSize += len;
        if (downloadThread.callback != null) {
            downloadThread.callback.onProgress(downloadThread.threadId, len);
        }
    }

    @Override
    public boolean isPaused() {
        // The status change and notification happen only when a callback exists; the flag is
        // returned in either case.
        if (downloadThread.pauseRequested && downloadThread.callback != null) {
            downloadThread.setStatus(DownloadStatus.PAUSED); //执行暂停：PAUSED
            downloadThread.callback.onPaused(downloadThread.threadId);
        }
        return downloadThread.pauseRequested;
    }

    @Override
    public boolean isCanceled() {
        if (downloadThread.cancelRequested && downloadThread.callback != null) {
            downloadThread.setStatus(DownloadStatus.CANCELED); //执行取消：CANCELED
            downloadThread.callback.onCanceled(downloadThread.threadId);
        }
        return downloadThread.cancelRequested;
    }
}
