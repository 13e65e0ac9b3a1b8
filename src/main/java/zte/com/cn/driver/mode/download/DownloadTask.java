/*
 * Holds one province's POI download and moves it through a status machine. startDownload either
 * runs a first preparation on a PrepareDownloadThread or resumes on a ContinueDownloadThread with
 * the cached file info. The preparation fetches file info, refreshes the MD5 file, checks free
 * space and then starts the multi-threaded PoiDownloader. Pause and cancel requests move a running
 * task only into a PAUSING or CANCELING state and signal the downloader; the preparation thread
 * turns these into final PAUSED or CANCELED states at its checkpoints and tells the listener. Some
 * statuses are also persisted per province through the shared PoiDownloadManager.
 */
package zte.com.cn.driver.mode.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import zte.com.cn.driver.mode.poi.PoiMd5Loader;
import zte.com.cn.driver.mode.download.exception.PoiStateException;
import zte.com.cn.driver.mode.download.callback.PoiDownloadListener;
import zte.com.cn.driver.mode.download.callback.PoiDownloadTaskListener;
import zte.com.cn.driver.mode.download.poi.FileDownloader;
import zte.com.cn.driver.mode.download.poi.PoiDataInfo;
import zte.com.cn.driver.mode.download.poi.PoiDownloadManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.StorageUtils;

public class DownloadTask {

    public final PoiDownloadListener listener;
    public final PoiMd5Loader md5Manager;

    private final PoiOfflinePackage poiPackage;
    /**
     * This is the in-memory status only. Every change goes through setStatus, so each transition
     * is logged, and only some callers also persist a status through statusDb.
     */
    private DownloadStatus status = DownloadStatus.STATUS_DOWNLOAD_NONE;
    private final PoiDownloadManager statusDb;

    final PoiDownloader poiDownloader;

    public long downloadedSize = 0L;
    /**
     * Within this class, startDownload and the pause methods write this flag, and only toString
     * reads it.
     */
    public boolean continueDownload;
    final String province;
    private final long lastUpdateProgressTime;
    /**
     * Becomes true only after the MD5 step of a preparation run returns normally. From then on
     * startDownload skips preparation and resumes with destFileInfo, which that same run assigned
     * first.
     */
    private boolean md5Ready;

    public DownloadTask(Context context, String province, PoiDownloadListener listener) {
        DMLog.logDebug("DownloadTask:province=" + province);
        this.listener = listener;
        this.md5Manager = new PoiMd5Loader(province);
        this.province = province;
        poiPackage = new PoiOfflinePackage(context, province);
        statusDb = PoiDownloadManager.getInstance(context);
        setStatus(DownloadStatus.STATUS_DOWNLOAD_NONE);
        continueDownload = false;
        md5Ready = false;
        lastUpdateProgressTime = 0;
        poiDownloader = new PoiDownloader(context, poiPackage.getDownloadUrl(),
                new File(poiPackage.getPoiSavedPath()), poiPackage.getFileName(),
                new PoiDownloadTaskListener(context, this));

    }

    /**
     * Returns false for a null or empty argument; otherwise it is an exact, case-sensitive match.
     */
    public boolean isProvince(String province) {
        return !TextUtils.isEmpty(province) && province.equals(this.province);
    }

    public PoiOfflinePackage getPoiPackage() {
        return poiPackage;
    }

    public void pauseDownload() {
        DMLog.logInfo("pauseDownload");
        continueDownload = false;

        // Only a running download needs the pausing step: the status goes to AUTO_PAUSING and
        // saveProgress stops the threads and stores their offsets. Waiting or errored tasks go
        // straight to AUTO_PAUSED, which is also persisted. Any other status is left as it is.
        if (getStatus().equals(DownloadStatus.STATUS_DOWNLOAD_ING)) {
            setStatus(DownloadStatus.STATUS_DOWNLOAD_AUTO_PAUSING);
            poiDownloader.saveProgress();
        } else if (getStatus().equals(DownloadStatus.STATUS_DOWNLOAD_WAITING)
                || getStatus().equals(DownloadStatus.STATUS_DOWNLOAD_ERROR)) {
            setStatus(DownloadStatus.STATUS_DOWNLOAD_AUTO_PAUSED);
            statusDb.savePoiDownloadStatus(province, DownloadStatus.STATUS_DOWNLOAD_AUTO_PAUSED);
        }
    }

    public void pauseDownloadByAppExit() {
        DMLog.logInfo("pauseDownloadByAppExit");
        continueDownload = false;
        // The in-memory status records the app exit, while the persisted status is AUTO_PAUSED,
        // the same stored value an automatic pause writes.
        setStatus(DownloadStatus.STATUS_DOWNLOAD_APP_EXIT);
        statusDb.savePoiDownloadStatus(province, DownloadStatus.STATUS_DOWNLOAD_AUTO_PAUSED);
        poiDownloader.saveProgress();
    }

    public void pauseDownloadByManual() {
        DMLog.logInfo("pauseDownloadByManual");
        continueDownload = false;
        // Unlike pauseDownload, this leaves an errored task untouched. A running task is only
        // asked to pause, without saveProgress; its onPaused callback in PoiDownloader stores the
        // offsets.
        if (getStatus().equals(DownloadStatus.STATUS_DOWNLOAD_ING)) {
            setStatus(DownloadStatus.STATUS_DOWNLOAD_MANUAL_PAUSING);
            poiDownloader.pauseDownload();
        } else if (getStatus().equals(DownloadStatus.STATUS_DOWNLOAD_WAITING)) {
            setStatus(DownloadStatus.STATUS_DOWNLOAD_MANUAL_PAUSED);
            statusDb.savePoiDownloadStatus(province, DownloadStatus.STATUS_DOWNLOAD_MANUAL_PAUSED);
        }
    }

    public void cancelDownload() {
        DMLog.logInfo("cancelDownload.province=" + province);
        // Threads are cancelled and records cleared before the status becomes CANCELING.
        // reportError and handleCanceledOrPaused check this state to suppress errors and to finish
        // the cancel.
        poiDownloader.cancelDownload();
        poiPackage.clearDownloadRecord();
        setStatus(DownloadStatus.STATUS_DOWNLOAD_CANCELING);
    }

    public void startDownload() {
        DMLog.logInfo("startDownload");

        // A pause is still being completed, so the request is only remembered in continueDownload
        // instead of starting a second run while the first is still stopping.
        if (isPausing()) {
            DMLog.logDebug("pausing,not download");
            // just pass starting download request if the status
            // is pausing
            continueDownload = true;
            return;
        }

        // Resets the flags on each download thread before either path starts them again.
        poiDownloader.resetThreadFlags();

        if (md5Ready) {
            continueDownload();
        } else {
            // The status becomes ING before the preparation thread starts, so a pause or cancel
            // made during preparation reaches handleCanceledOrPaused.
            setStatus(DownloadStatus.STATUS_DOWNLOAD_ING);
            listener.onDownloadStart(province);
            new PrepareDownloadThread(this).start();
        }
    }

    public boolean isPausing() {
        boolean ret = getStatus().equals(DownloadStatus.STATUS_DOWNLOAD_MANUAL_PAUSING)
                || getStatus().equals(DownloadStatus.STATUS_DOWNLOAD_AUTO_PAUSING);

        DMLog.logInfo("isPausing=" + ret);
        return ret;
    }

    public void changeToWaitingStatus() {
        DMLog.logInfo("changeToWaitingStatus");
        statusDb.savePoiDownloadStatus(province,
                DownloadStatus.STATUS_DOWNLOAD_WAITING);
        setStatus(DownloadStatus.STATUS_DOWNLOAD_WAITING);
    }

    /**
     * Relies on destFileInfo from an earlier preparation run; ContinueDownloadThread hands it to
     * PoiDownloader.resumeDownload.
     */
    public void continueDownload() {
        DMLog.logInfo("continueDownload...");
        setStatus(DownloadStatus.STATUS_DOWNLOAD_ING);
        listener.onDownloadStart(province);
        new ContinueDownloadThread(this).start();
    }

    PoiDataInfo destFileInfo;

    /**
     * Runs on the preparation thread. Pause or cancel is checked after the file-info request and
     * again after the MD5 step, so a request made in between ends the run with a PAUSED or
     * CANCELED notification and no threads start. An IOException is reported as a not-OK response,
     * and a PoiStateException as lack of space.
     */
    final void downloadPoiData() {
        // 得到数据文件信息
        try {
            destFileInfo = FileDownloader.fetchFileInfo(poiPackage.getDownloadUrl());
            // The size is stored before any checkpoint, so a pause reported by
            // handleCanceledOrPaused already carries the server's total size.
            poiPackage.setFileSize(destFileInfo.getFileSize());
            if (!handleCanceledOrPaused()) {
                statusDb.clearUncompressedTempPoiData(province, poiPackage.getDownloadUrl());
                checkServerFile(destFileInfo);
                deleteOldMd5File();
                if (!handleCanceledOrPaused()) {
                    downloadPoiFile(destFileInfo);
                }
            }
        } catch (IOException e) {
            DMLog.logError(e);
            reportError(NetworkErrorType.NETWORK_EXCEPTION_RESPONSE_NOT_OK.ordinal());
        } catch (PoiStateException e) {
            DMLog.logError(e);
            reportError(NetworkErrorType.NETWORK_EXCEPTION_SPACE_NOT_ENOUGH.ordinal());
        }
    }

    private void reportError(int errorCode) {
        // Errors are dropped once a cancel has been requested or finished, so a cancelled task
        // does not also end up in ERROR. Otherwise the listener is called with false as the last
        // argument.
        if (getStatus() != DownloadStatus.STATUS_DOWNLOAD_CANCELED
                && getStatus() != DownloadStatus.STATUS_DOWNLOAD_CANCELING) {
            setStatus(DownloadStatus.STATUS_DOWNLOAD_ERROR);
            listener.onDownloadError(province, errorCode, false);
        }
    }

    /**
     * Completes a pending pause or cancel and returns true if it did; for any other status it
     * changes nothing and returns false. A cancel also deletes the province's POI data through
     * statusDb.
     */
    private boolean handleCanceledOrPaused() {
        boolean isCanceledOrPaused = false;
        switch (getStatus()) {
            case STATUS_DOWNLOAD_MANUAL_PAUSING: {
                DMLog.logInfo("is STATUS_DOWNLOAD_MANUAL_PAUSING, downloadedSize=" + downloadedSize);
                setStatus(DownloadStatus.STATUS_DOWNLOAD_MANUAL_PAUSED);
                listener.onDownloadPaused(province, downloadedSize,
                        poiPackage.getFileSize());
                isCanceledOrPaused = true;
                break;
            }
            case STATUS_DOWNLOAD_AUTO_PAUSING: {
                DMLog.logInfo("is STATUS_DOWNLOAD_AUTO_PAUSING, pause download.");
                setStatus(DownloadStatus.STATUS_DOWNLOAD_AUTO_PAUSED);
                listener.onDownloadPaused(province, downloadedSize,
                        poiPackage.getFileSize());
                isCanceledOrPaused = true;
                break;
            }
            case STATUS_DOWNLOAD_CANCELING:
                DMLog.logInfo("is STATUS_DOWNLOAD_CANCELING, stop download and delete poi data.");
                setStatus(DownloadStatus.STATUS_DOWNLOAD_CANCELED);
                listener.onDownloadCanceled(province);
                statusDb.deletePoiData(province, poiPackage.getDownloadUrl());
                isCanceledOrPaused = true;
                break;
            default:
                break;
        }
        DMLog.logInfo("isCanceledOrPaused.ret=" + isCanceledOrPaused);
        return isCanceledOrPaused;
    }

    private void checkServerFile(PoiDataInfo destFileInfo) {
        final String province = this.province;
        final String downloadUrl = poiPackage.getDownloadUrl();
        DMLog.logInfo("initPoiDownloadTask:province=" + province + ",downloadUrl=" + downloadUrl);

        // Skipped when no download record exists for the province. When the stored info no longer
        // matches the server's file, the temp data is removed and the listener gets the new size.
        if (!statusDb.isDownloadTaskExist(province)) {
            DMLog.logInfo("is not in downloading status.return.");
        } else if (statusDb.isPoiExpired(province, downloadUrl, destFileInfo)) {
            DMLog.logDebug("Poi data on server has changed, the tmp file is expired...");
            statusDb.removeTempPoiData(province, downloadUrl);
            listener.onDownloadSizeChanged(province, destFileInfo.getFileSize());
        }
    }

    /**
     * Deletes any existing local MD5 file, then downloads a new one through md5Manager. If that
     * download throws, md5Ready stays false and the next start runs the preparation again.
     */
    private void deleteOldMd5File() throws IOException {
        DMLog.logInfo("downloadMd5VerificationFile");
        if (md5Manager.getLocalSavePath() != null) {
            DMLog.logDebug("onPreparePoiDataDownloadSuccess get exist md5 file is:"
                    + md5Manager.getLocalSavePath());
            File md5ExistFile = new File(md5Manager.getLocalSavePath());
            if (md5ExistFile.exists()) {
                if (md5ExistFile.delete()) {
                    DMLog.logDebug("deleted old md5 file");
                }
            }
        }
        md5Manager.startDownload();
        md5Ready = true;
    }

    private void downloadPoiFile(PoiDataInfo destFileInfo) throws IOException,
            PoiStateException {
        DMLog.logInfo("downloadPoiFile");

        // The long size is narrowed to int, and because the check uses <=, an exact fit is
        // refused. For example, 50,000,000 bytes free for a 50,000,000-byte file throws
        // PoiStateException.
        int fileSize = (int) destFileInfo.getFileSize();
        if (StorageUtils.getSdAvailableSize() <= fileSize) {
            throw new PoiStateException(
                    "memory is full.can't download poi data. Province :" + province);
        }
        // Returns once PoiDownloader has launched its threads; completion and errors arrive later
        // through the PoiDownloadTaskListener built in the constructor.
        poiDownloader.startDownload(destFileInfo);
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        DMLog.logInfo(String.format(Locale.getDefault(), "set %s status: %s----->%s",
                province, this.status, status));

        this.status = status;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long size) {
        downloadedSize = size;
    }

    @Override
    public String toString() {
        return "DownloadTask [ poiPackage=" + poiPackage
                + ", status=" + status + ", lastUpdateProgressTime="
                + lastUpdateProgressTime + ", continueDownload="
                + continueDownload + ",downloadedSize=" + downloadedSize + "]";
    }

}
