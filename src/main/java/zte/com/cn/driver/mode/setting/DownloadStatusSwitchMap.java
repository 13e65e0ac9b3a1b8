/*
 * Holds a table from DownloadStatus ordinal to a case number: 1 to 4 for auto paused, auto
 * pausing, waiting and downloading, and 0 for every other status. The array is sized to the
 * current number of DownloadStatus values.
 */
package zte.com.cn.driver.mode.setting;

import zte.com.cn.driver.mode.download.DownloadStatus;

// Maps download status ordinals to the case numbers used in status switches.
class DownloadStatusSwitchMap {
    static final int[] $SwitchMap$zte$com$cn$driver$mode$download$DownloadStatus = new int[DownloadStatus.values().length];

    static {
        // Each assignment has its own try block. If a constant is missing at run time, the
        // NoSuchFieldError is swallowed and that slot stays 0, while the remaining slots are still
        // filled.
        try {
            $SwitchMap$zte$com$cn$driver$mode$download$DownloadStatus[DownloadStatus.STATUS_DOWNLOAD_AUTO_PAUSED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$zte$com$cn$driver$mode$download$DownloadStatus[DownloadStatus.STATUS_DOWNLOAD_AUTO_PAUSING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$zte$com$cn$driver$mode$download$DownloadStatus[DownloadStatus.STATUS_DOWNLOAD_WAITING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$zte$com$cn$driver$mode$download$DownloadStatus[DownloadStatus.STATUS_DOWNLOAD_ING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
