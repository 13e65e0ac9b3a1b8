/*
 * Events a download screen receives: initialization with the province list or an error,
 * per-province start, progress, pause, error, completion, decompression and found updates. It also
 * receives prompts for network confirmation and invalid data, and storage state changes.
 */
package zte.com.cn.driver.mode.download.callback;

import java.util.List;

import zte.com.cn.driver.mode.download.PoiItem;

public interface DownloadCallback {
    void onDownloadComplete(String province);

    void onDownloadError(String province, int errorType, boolean isFileChanged);

    void onDownloadFoundUpdate(String province, long fileSize);

    void onDownloadInvalidDialogShow(String province);

    void onDownloadPaused(String province, long downloadSize);

    void onDownloadProgress(String province, long downloadSize);

    void onDownloadStart(String province);

    void onDownloadTaskStatusChanged();

    void onInitError();

    void onInitOK(List<PoiItem> list);

    void onNetworkConfirmRequired(String province);

    void onPoiDataFileDecompress(String province);

    void onResetItemForReDownload(String province, long fileSize);

    void onSdcardStateChanged(String state);
}
