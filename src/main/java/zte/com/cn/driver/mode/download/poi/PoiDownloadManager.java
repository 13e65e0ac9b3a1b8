/*
 * Answers questions about a province's POI download by combining the status and task records in
 * PoiDatabase with the files that PoiFileUtils finds on storage, and clears those records and
 * files. A province's status is stored as a DownloadStatus ordinal and read back by index.
 * Progress is the sum of the per-thread byte counts saved for a download URL. isPoiExpired ties
 * these together: it reports staleness only once some bytes are recorded, and then compares the
 * saved last-modified time with the server's.
 */
package zte.com.cn.driver.mode.download.poi;

import android.content.Context;

import java.util.Map;

import zte.com.cn.driver.mode.download.DownloadStatus;
import zte.com.cn.driver.mode.utils.DMLog;

public class PoiDownloadManager {
    private final PoiDatabase dataStore;
    private static PoiDownloadManager instance = null;

    /**
     * Lazily creates one shared instance; the public constructor can make others, and each of them
     * uses the same PoiDatabase singleton.
     */
    public static PoiDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new PoiDownloadManager(context);
        }
        return instance;
    }

    public PoiDownloadManager(Context context) {
        dataStore = PoiDatabase.getInstance(context);
    }


    /**
     * True only for ordinals strictly between the NONE and COMPLETE constants, that is, a download
     * begun but not finished; a province with no row reads as 0.
     */
    public boolean isDownloadTaskExist(String province) {
        DMLog.logDebug("isDownloadTaskExist---province=" + province);
        int statusInDb = dataStore.getPoiDownloadStatusByProvince(province);
        DMLog.logInfo("statusInDb=" + statusInDb);
        return (statusInDb > DownloadStatus.STATUS_DOWNLOAD_NONE.ordinal() && statusInDb < DownloadStatus.STATUS_DOWNLOAD_COMPLETE
                .ordinal());
    }

    /**
     * 获取省片下载状态
     */
    public DownloadStatus getPoiDownloadStatus(String province) {
        // The stored int indexes values(): no row gives 0 and so the first constant, and a number
        // past the enum's size throws ArrayIndexOutOfBoundsException.
        int statusInDb = dataStore.getPoiDownloadStatusByProvince(province);
        return DownloadStatus.values()[statusInDb];
    }

    public boolean isDownloadNone(String province) {
        int statusInDb = dataStore.getPoiDownloadStatusByProvince(province);
        return statusInDb == DownloadStatus.STATUS_DOWNLOAD_NONE.ordinal();
    }

    public boolean isPoiExpired(String province, String downUrl, PoiDataInfo netPoiInfo) {
        boolean expired = false;
        // With no recorded bytes (no task rows or no task table) this returns false without
        // comparing times.
        long percent = getPoiDownloadPercent(downUrl);
        long updatetime = 0;
        if (percent != 0) {
            updatetime = dataStore.getLastModifiedTime(downUrl);
            if (isDownloadTaskExist(province)) {
                DMLog.logInfo("lastModifiedTime=" + updatetime);
                DMLog.logInfo("poiDataInfo=" + netPoiInfo.toString());
                // Example: with a saved time of 1000 and a server time of 2000 while a download is
                // in progress, expired is true; equal times give false.
                expired = (updatetime != netPoiInfo.getLastModifiedTime());
            } else if (isPoiDownloaded(province)) {
                long fileSize = PoiFileUtils.getLocalPoiFileSize(province);
                DMLog.logInfo("lastModifiedTime=" + updatetime + ",localFileSize=" + fileSize);
                DMLog.logInfo("poiDataInfo=" + netPoiInfo.toString());
                // A missing .zcf file has length 0, so only a present, non-empty file can be
                // reported stale.
                expired = (fileSize != 0 && updatetime != netPoiInfo.getLastModifiedTime());
            }
        }
        DMLog.logDebug("isPoiExpired result = " + expired);
        return expired;
    }

    public boolean isPoiDownloaded(String province) {
        Boolean downloaded = dataStore.getPoiDownloadStatusByProvince(province) == DownloadStatus.STATUS_DOWNLOAD_COMPLETE.ordinal()
                && PoiFileUtils.isPoiFileExist(province);
        DMLog.logInfo("province=" + province + ",downloaded=" + downloaded);
        return downloaded;
    }

    public void deletePoiData(String province, String downUrl) {
        DMLog.logInfo("deletePoiData");
        dataStore.removeTempPoiData(province, downUrl);
        PoiFileUtils.deletePoiFiles(province);
    }

    /**
     * Unlike PoiDatabase.removeTempPoiData, this keeps the status and update rows. It deletes the
     * province's .zcf and .zip.tmp files and the URL's task rows.
     */
    public void removeTempPoiData(String province, String downUrl) {
        PoiFileUtils.deletePoiFiles(province);
        dataStore.deletePoiTasks(downUrl);
    }

    public void clearUncompressedTempPoiData(String province, String downUrl) {
        DMLog.logDebug("clearUncompressedTempPoiData:" + province);
        // True means the .zcf.tmp file existed, not that it was deleted, so task rows are removed
        // whenever the file was present.
        boolean r = PoiFileUtils.deleteUncompressedTempFile(province);
        if (r) {
            dataStore.deletePoiTasks(downUrl);
        }
    }

    public void savePoiDownloadStatus(String province, DownloadStatus status) {
        dataStore.savePoiDownloadStatus(province, status.ordinal());
    }

    /**
     * 已下载的数据大小
     */
    public long getPoiDownloadPercent(String downloadUrl) {
        // Returns a byte count, not a percentage: thread rows {0:100, 1:250} give 350, and a
        // missing table or no rows gives 0.
        long totalSize = 0;
        Map<Integer, Integer> logdata = dataStore.getDownloadedData(downloadUrl);
        if (logdata == null) {
            return totalSize;
        }
        DMLog.logDebug("getPoiDownloadPercent---province=" + downloadUrl + ",logdata.size()=" + logdata.size());
        if (!logdata.isEmpty()) {
            for (Map.Entry<Integer, Integer> entry : logdata.entrySet()) {
                totalSize += entry.getValue();
            }
        }
        DMLog.logDebug("getPoiDownloadPercent---province=" + downloadUrl + ",downloadSize=" + totalSize);
        return totalSize;
    }

    public long getSavedTotalFileSize(String downloadUrl) {
        DMLog.logInfo("getSavedTotalFileSize=" + downloadUrl);
        String totalFile = dataStore.getPoiDataUpdateField(downloadUrl, "filesize");
        // filesize is kept as text; no row gives 0, and non-numeric text makes parseLong throw.
        long totalFileSize = (totalFile != null) ? Long.parseLong(totalFile) : 0;
        return totalFileSize;
    }


}
