/*
 * Province-level download events, each naming the province; DownloadMessageSender forwards them as
 * handler messages, and PoiDownloadTaskListener raises them from one task's events.
 */
package zte.com.cn.driver.mode.download.callback;

import java.io.File;

public interface PoiDownloadListener {
    void onDownloadStart(String province);

    void onDownloadCanceled(String province);

    void onDownloadComplete(String province, File file);

    void onDownloadError(String province, int errorType, boolean isFileChanged);

    void onDownloadPaused(String province, long downloadSize, long totalSize);

    void onDownloadProgress(String province, long downloadSize, long totalSize);

    void onDownloadSizeChanged(String province, long totalSize);

    void onDecompressStart(String province);
}
