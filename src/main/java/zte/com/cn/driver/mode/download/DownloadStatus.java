/*
 * Enumerates the states of a province data download, from none through waiting, pausing, error and
 * canceling to completion, decompression and app exit.
 */
package zte.com.cn.driver.mode.download;

public enum DownloadStatus {
    STATUS_DOWNLOAD_NONE,
    STATUS_DOWNLOAD_WAITING,
    STATUS_DOWNLOAD_ING,
    STATUS_DOWNLOAD_MANUAL_PAUSING,
    STATUS_DOWNLOAD_MANUAL_PAUSED,
    STATUS_DOWNLOAD_AUTO_PAUSING,
    STATUS_DOWNLOAD_AUTO_PAUSED,
    STATUS_DOWNLOAD_ERROR,
    STATUS_DOWNLOAD_CANCELING,
    STATUS_DOWNLOAD_CANCELED,
    /**
     * Declaration order matters: PoiItem.isDownloading counts every status strictly between NONE
     * and COMPLETE as in progress, including ERROR and CANCELED.
     */
    STATUS_DOWNLOAD_COMPLETE,
    STATUS_DOWNLOAD_DECOMPRESS,
    STATUS_DOWNLOAD_NULL,
    STATUS_DOWNLOAD_APP_EXIT
}
