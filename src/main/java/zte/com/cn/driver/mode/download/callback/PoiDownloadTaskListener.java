/*
 * Bridges one DownloadTask's events to a province-level PoiDownloadListener. It updates the task's
 * status and size and, on pause and finish, the status stored through PoiDownloadManager. APP_EXIT
 * suppresses progress, error and finish reports, and paused or pausing states suppress progress. A
 * finished file is reported complete only after its MD5 matches the value from the task's
 * PoiMd5Loader.
 */
package zte.com.cn.driver.mode.download.callback;

import android.content.Context;

import java.io.File;

import zte.com.cn.driver.mode.download.DownloadStatus;
import zte.com.cn.driver.mode.download.DownloadTask;
import zte.com.cn.driver.mode.download.NetworkErrorType;
import zte.com.cn.driver.mode.download.PoiOfflinePackage;
import zte.com.cn.driver.mode.download.poi.PoiDownloadManager;
import zte.com.cn.driver.mode.poi.PoiMd5Loader;
import zte.com.cn.driver.mode.poi.ProvinceNames;
import zte.com.cn.driver.mode.utils.DMLog;

public class PoiDownloadTaskListener implements DownloadTaskListener {
    private final PoiDownloadListener callback;
    private final DownloadTask downloadTask;
    private final PoiDownloadManager dbHelper;
    /**
     * Byte count at the last forwarded progress, used only to log speed.
     */
    private long lastDownloadSize = 0;
    /**
     * Starts at 0, so the first progress update always exceeds one second and is forwarded.
     */
    private long lastUpdateTime;
    private final PoiMd5Loader md5Checker;
    private final PoiOfflinePackage poiPackage;

    /**
     * Takes the package, listener and MD5 loader from the task, so the task must hold them before
     * this listener is built.
     */
    public PoiDownloadTaskListener(Context context, DownloadTask task) {
        this.downloadTask = task;
        this.poiPackage = task.getPoiPackage();
        this.callback = task.listener;
        this.md5Checker = task.md5Manager;
        this.dbHelper = PoiDownloadManager.getInstance(context);
    }

    @Override
    public void onProgressUpdate(long downloadSize, long totalSize) {
        if (isAppExited()) {
            DMLog.logInfo("App has exited. do not update.");
            return;
        }
        boolean isBlock = false;
        DMLog.logDebug("DownloadTask onUpdateProgress:downloadSize=" + downloadSize);
        // Recorded before the pause check, so the task's size stays current even when the report
        // is held back.
        this.downloadTask.setDownloadedSize(downloadSize);
        if (this.downloadTask.isPausing() || isPaused()) {
            isBlock = true;
        }
        if (!isBlock) {
            long deltaTime = System.currentTimeMillis() - this.lastUpdateTime;
            // report at most once per second, and always when the download is complete
            if (deltaTime > 1000 || downloadSize == totalSize) {
                // Speed is bytes since the last report over elapsed seconds; 2 MB in 2000 ms logs
                // 1024 KB/s.
                DMLog.logInfo("Speed=" + ((((float) (downloadSize - this.lastDownloadSize)) / 1024.0f) / (deltaTime / 1000.0f)) + "KB/s");
                this.lastDownloadSize = downloadSize;
                DMLog.logDebug("DownloadTask onUpdateProgress:tmpDownloadSize=" + this.lastDownloadSize);
                this.lastUpdateTime = System.currentTimeMillis();
                this.callback.onDownloadProgress(this.poiPackage.getProvince(), downloadSize, totalSize);
            }
        }
    }

    /**
     * True only for the settled paused states; the caller checks the task's isPausing separately.
     */
    private boolean isPaused() {
        boolean isBlock = this.downloadTask.getStatus().equals(DownloadStatus.STATUS_DOWNLOAD_MANUAL_PAUSED) || this.downloadTask.getStatus().equals(DownloadStatus.STATUS_DOWNLOAD_AUTO_PAUSED);
        DMLog.logInfo("isPaused=" + isBlock);
        return isBlock;
    }

    @Override
    public void onTaskError(int errorCode, boolean isFileChanged) {
        // Errors arriving while a manual pause is pending or done are dropped, leaving the pause
        // status in place; auto-pause states do not block errors.
        boolean isBlock = this.downloadTask.getStatus().equals(DownloadStatus.STATUS_DOWNLOAD_MANUAL_PAUSING) || this.downloadTask.getStatus().equals(DownloadStatus.STATUS_DOWNLOAD_MANUAL_PAUSED);
        if (isAppExited() || isBlock) {
            DMLog.logInfo("App has exited. do not update.");
            return;
        }
        this.downloadTask.setStatus(DownloadStatus.STATUS_DOWNLOAD_ERROR);
        this.callback.onDownloadError(this.poiPackage.getProvince(), errorCode, isFileChanged);
    }

    @Override
    public void onTaskFinished(File result) {
        if (isAppExited()) {
            DMLog.logInfo("App has exited. do not update.");
            return;
        }
        DMLog.logInfo("onDownloadFinished poiMD5Value is:" + this.md5Checker.getMd5Value());
        // A null MD5 leaves the file unverifiable, so ERROR is saved and reported as invalid data
        // with isFileChanged true.
        if (this.md5Checker.getMd5Value() == null) {
            DMLog.logErrorMessage("download complete but get md5 value is empty");
            this.dbHelper.savePoiDownloadStatus(this.poiPackage.getProvince(), DownloadStatus.STATUS_DOWNLOAD_ERROR);
            this.downloadTask.setStatus(DownloadStatus.STATUS_DOWNLOAD_ERROR);
            this.callback.onDownloadError(this.poiPackage.getProvince(), NetworkErrorType.DOWNLOAD_POI_DATA_INVALID.ordinal(), true);
        } else if (ProvinceNames.verifyPoiFile(result, this.md5Checker.getMd5Value())) {
            DMLog.logDebug("check validity success");
            // The database status is saved before the callback is notified.
            this.dbHelper.savePoiDownloadStatus(this.poiPackage.getProvince(), DownloadStatus.STATUS_DOWNLOAD_COMPLETE);
            this.downloadTask.setStatus(DownloadStatus.STATUS_DOWNLOAD_COMPLETE);
            this.callback.onDownloadComplete(this.poiPackage.getProvince(), result);
        } else {
            DMLog.logErrorMessage("check validity failed");
            this.downloadTask.setStatus(DownloadStatus.STATUS_DOWNLOAD_ERROR);
            this.dbHelper.savePoiDownloadStatus(this.poiPackage.getProvince(), DownloadStatus.STATUS_DOWNLOAD_ERROR);
            this.callback.onDownloadError(this.poiPackage.getProvince(), NetworkErrorType.DOWNLOAD_POI_DATA_INVALID.ordinal(), true);
        }
    }

    @Override
    public void onTaskPaused(long downloadSize, long totalSize) {
        if (isAppExited()) {
            DMLog.logInfo("App has exited. do not update.");
        }
        DMLog.logDebug("TaskListener onPaused:downloadSize=" + downloadSize);
        this.downloadTask.setDownloadedSize(downloadSize);
        // Only a pending pause is settled, MANUAL_PAUSING to MANUAL_PAUSED and AUTO_PAUSING to
        // AUTO_PAUSED, in memory and in the database. Any other status is left as is, but the
        // pause is still reported.
        if (this.downloadTask.getStatus().equals(DownloadStatus.STATUS_DOWNLOAD_MANUAL_PAUSING)) {
            this.downloadTask.setStatus(DownloadStatus.STATUS_DOWNLOAD_MANUAL_PAUSED);
            this.dbHelper.savePoiDownloadStatus(this.poiPackage.getProvince(), DownloadStatus.STATUS_DOWNLOAD_MANUAL_PAUSED);
        } else if (this.downloadTask.getStatus().equals(DownloadStatus.STATUS_DOWNLOAD_AUTO_PAUSING)) {
            this.downloadTask.setStatus(DownloadStatus.STATUS_DOWNLOAD_AUTO_PAUSED);
            this.dbHelper.savePoiDownloadStatus(this.poiPackage.getProvince(), DownloadStatus.STATUS_DOWNLOAD_AUTO_PAUSED);
        }
        this.callback.onDownloadPaused(this.poiPackage.getProvince(), downloadSize, totalSize);
        DMLog.logInfo("onPaused continueDownload=" + this.downloadTask.continueDownload);
        // A set continueDownload flag restarts the task right after the pause has been recorded
        // and reported.
        if (this.downloadTask.continueDownload) {
            this.downloadTask.continueDownload();
        }
    }

    private boolean isAppExited() {
        return this.downloadTask.getStatus().equals(DownloadStatus.STATUS_DOWNLOAD_APP_EXIT);
    }

    @Override
    public void onTaskCanceled() {
        DMLog.logInfo("onCanceled");
        // The callback is told before the record is deleted through clearDownloadRecord.
        this.callback.onDownloadCanceled(this.poiPackage.getProvince());
        this.poiPackage.clearDownloadRecord();
    }

    @Override
    public void onDecompressBegin() {
        // Status is set before the decompress notice is forwarded.
        this.downloadTask.setStatus(DownloadStatus.STATUS_DOWNLOAD_DECOMPRESS);
        this.callback.onDecompressStart(this.poiPackage.getProvince());
    }
}
