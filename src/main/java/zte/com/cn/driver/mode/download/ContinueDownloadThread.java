/*
 * Resumes a POI download on its own thread by passing the task's cached file info to its
 * downloader. An IOException marks the task as ERROR and reports a not-OK response error to the
 * listener.
 */
package zte.com.cn.driver.mode.download;

import java.io.IOException;

import zte.com.cn.driver.mode.utils.DMLog;

class ContinueDownloadThread extends Thread {

    final DownloadTask task;

    ContinueDownloadThread(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.poiDownloader.resumeDownload(task.destFileInfo);
        } catch (IOException e) {
            DMLog.logError(e);
            task.setStatus(DownloadStatus.STATUS_DOWNLOAD_ERROR);
            task.listener.onDownloadError(task.province,
                    NetworkErrorType.NETWORK_EXCEPTION_RESPONSE_NOT_OK.ordinal(), false);
        }
    }
}
