/*
 * Ties one province to its data package. The constructor picks the file name from the stored
 * record or a default compressed name, builds the download URL from it and reads the save path.
 * Later calls query PoiDownloadManager by that URL or province for sizes, status and percent.
 * Other calls clear records that disagree with the files on disk, or ask the server whether a
 * newer file exists.
 */
package zte.com.cn.driver.mode.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import zte.com.cn.driver.mode.download.poi.DownloadUrls;
import zte.com.cn.driver.mode.download.poi.FileDownloader;
import zte.com.cn.driver.mode.download.poi.PoiDataInfo;
import zte.com.cn.driver.mode.download.poi.PoiDatabase;
import zte.com.cn.driver.mode.download.poi.PoiDownloadManager;
import zte.com.cn.driver.mode.download.poi.PoiFileUtils;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.StorageUtils;

public class PoiOfflinePackage {
    private final String poiSavedPath;
    private final PoiDownloadManager dbHelper;
    private final String downloadUrl;
    private final PoiDatabase fileInfoStore;
    private final String fileName;
    /**
     * Set only through setFileSize; getTotalSize reads the stored total from the database instead.
     */
    private long fileSize;
    private String province;

    public PoiOfflinePackage(Context context, String province) {
        this.province = province;
        this.dbHelper = PoiDownloadManager.getInstance(context);
        this.fileInfoStore = PoiDatabase.getInstance(context);
        // Order matters: resolveFileName reads fileInfoStore, so that field must already be
        // assigned, and the URL is built from the resolved name.
        this.fileName = resolveFileName(province);
        this.downloadUrl = buildDownloadUrl(this.fileName);
        // Read once at construction.
        this.poiSavedPath = StorageUtils.getPoiSavedPath();
    }

    /**
     * Prefers the name stored for the province and falls back to the default compressed name when
     * the stored one is null or empty.
     */
    private String resolveFileName(String province) {
        String name = this.fileInfoStore.getFileNameByProvince(province);
        if (TextUtils.isEmpty(name)) {
            name = PoiFileUtils.getCompressedPoiFileName(province);
        }
        DMLog.logInfo("fileName=" + name);
        return name;
    }

    private String buildDownloadUrl(String name) {
        return DownloadUrls.getPoiDataUrl() + name;
    }

    @Override
    public String toString() {
        return "PoiOfflinePackage [province=" + this.province + ", fileSize=" + this.fileSize + "]";
    }

    public String getProvince() {
        return this.province;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Returns true only when a started download disagrees with the files on disk, after clearing
     * its record through PoiDatabase. The first branch instead removes leftovers through
     * PoiDownloadManager and returns false. A zero downloaded size means not started and skips the
     * check. For example, 0 of 10 MB with no temp file returns false.
     */
    public boolean checkPoiData() {
        boolean isDataWrong = false;
        DMLog.logDebug("checkPoiData---url=" + this.downloadUrl);
        long downloadSize = this.dbHelper.getPoiDownloadPercent(this.downloadUrl);
        long totalSize = this.dbHelper.getSavedTotalFileSize(this.downloadUrl);
        DMLog.logDebug("checkPoiData.province=" + this.province + ",downloadSize=" + downloadSize + ",totalSize=" + totalSize);
        // Cleanup runs if downloaded exceeds total, or isDownloadNone is true while the final file
        // exists. It also runs if any temp file exists, which is a separate alternative, so that
        // happens even when the sizes agree.
        if (downloadSize > totalSize || ((this.dbHelper.isDownloadNone(this.province) && PoiFileUtils.isPoiFileExist(this.province)) || PoiFileUtils.isTempPoiFileExist(this.province))) {
            DMLog.logInfo("downloadSize error or isNotDownload,but download file or temp file exist, delete files.");
            this.dbHelper.removeTempPoiData(this.province, this.downloadUrl);
        } else if (downloadSize == 0) {
            DMLog.logInfo("未开始下载  " + this.province + "，不检查正确性  ");
        } else if (!isDataConsistent(downloadSize, totalSize)) {
            DMLog.logInfo("dataIsCorrect is false. do clearPoiDataRecord ");
            this.fileInfoStore.removeTempPoiData(this.province, this.downloadUrl);
            isDataWrong = true;
        }
        return isDataWrong;
    }

    // Compares the recorded sizes and status with the files actually present.
    private boolean isDataConsistent(long downloadSize, long totalSize) {
        // The three checks run independently, and each can clear the flag. For example, 10 of 10
        // bytes with status COMPLETE and the final file present stays true, while 4 of 10 without
        // the compressed temp file turns false.
        boolean dataIsCorrect = true;
        if (downloadSize == totalSize && !PoiFileUtils.isPoiFileExist(this.province)) {
            DMLog.logInfo("Poi data is wrong, status is downloaded,but poi file not exist");
            dataIsCorrect = false;
        }
        DownloadStatus status = this.dbHelper.getPoiDownloadStatus(this.province);
        if (downloadSize == totalSize && status != DownloadStatus.STATUS_DOWNLOAD_COMPLETE) {
            DMLog.logInfo("Poi data is wrong, download size equals file size,but status not complete");
            dataIsCorrect = false;
        }
        if (downloadSize < totalSize && !PoiFileUtils.isCompressedTempPoiFileExist(this.province)) {
            DMLog.logInfo("Poi data is wrong, status is downloading ,but poi file not exist");
            dataIsCorrect = false;
        }
        return dataIsCorrect;
    }

    /**
     * Multiplies before dividing so integer truncation happens once; 3 of 7 bytes gives 300/7 =
     * 42. A zero total returns 0 instead of dividing.
     */
    public int getDownloadPercent() {
        DMLog.logDebug("getPoiDownloadPercent---downloadUrl= " + this.downloadUrl);
        long downloadSize = this.dbHelper.getPoiDownloadPercent(this.downloadUrl);
        long totalSize = this.dbHelper.getSavedTotalFileSize(this.downloadUrl);
        DMLog.logDebug("getPoiDownloadPercent---downloadSize= " + downloadSize + ",totalSize= " + totalSize);
        if (totalSize == 0) {
            return 0;
        }
        return (int) ((100 * downloadSize) / totalSize);
    }

    public long getTotalSize() {
        return this.dbHelper.getSavedTotalFileSize(this.downloadUrl);
    }

    public void clearDownloadRecord() {
        this.dbHelper.deletePoiData(this.province, this.downloadUrl);
    }

    public String getPoiSavedPath() {
        return this.poiSavedPath;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    /**
     * Returns the server's file info only when isPoiExpired reports the stored copy out of date,
     * otherwise null. An IOException is logged and also yields null, so null covers both outcomes.
     */
    public PoiDataInfo fetchServerInfo() {
        DMLog.logDebug("hasNewDataInServer start");
        try {
            PoiDataInfo serverPoi = FileDownloader.getServerFileInfo(this.downloadUrl);
            if (this.dbHelper.isPoiExpired(this.province, this.downloadUrl, serverPoi)) {
                return serverPoi;
            }
            return null;
        } catch (IOException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
            return null;
        }
    }

    public DownloadStatus getDownloadStatus() {
        return this.dbHelper.getPoiDownloadStatus(this.province);
    }

    /**
     * The value from getPoiDownloadPercent is used as a byte count, the same value
     * getDownloadPercent divides by the total.
     */
    public long getDownloadSize() {
        return this.dbHelper.getPoiDownloadPercent(this.downloadUrl);
    }
}
