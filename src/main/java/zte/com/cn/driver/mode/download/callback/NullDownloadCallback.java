/*
 * Implementation of DownloadCallback in which every method only writes an info log line, so a
 * caller can hold a callback that accepts each event without effect. Log lines are tagged
 * NullObjectCallback plus a label per event.
 */
package zte.com.cn.driver.mode.download.callback;

import java.util.List;

import zte.com.cn.driver.mode.download.PoiItem;
import zte.com.cn.driver.mode.utils.DMLog;

public class NullDownloadCallback implements DownloadCallback {
    @Override
    public void onInitOK(List<PoiItem> result) {
        DMLog.logInfo("NullObjectCallback.onInitOK.doNothing.list=" + result);
    }

    @Override
    public void onInitError() {
        DMLog.logInfo("NullObjectCallback.onInitError.doNothing");
    }

    @Override
    public void onDownloadProgress(String province, long downloadSize) {
        // The figure labelled percent in the log is the raw downloadSize argument.
        DMLog.logInfo("NullObjectCallback.onDownloadProgress.doNothing.percent=" + downloadSize);
    }

    @Override
    public void onDownloadPaused(String province, long downloadSize) {
        // As in progress, the logged percent is the byte count.
        DMLog.logInfo("NullObjectCallback.onDownloadPaused.doNothing.percent=" + downloadSize);
    }

    @Override
    public void onDownloadComplete(String province) {
        DMLog.logInfo("NullObjectCallback.onDownloadComplete.doNothing.province=" + province);
    }

    @Override
    public void onDownloadError(String province, int type, boolean isFileChanged) {
        // Only province and type are logged; isFileChanged is ignored.
        DMLog.logInfo("NullObjectCallback.onDownloadError.doNothing.province=" + province + ",errorType=" + type);
    }

    @Override
    public void onDownloadFoundUpdate(String province, long newSize) {
        DMLog.logInfo("NullObjectCallback.onDownloadFoundUpdate.doNothing.province=" + province + ",fileSize=" + newSize);
    }

    @Override
    public void onResetItemForReDownload(String province, long newSize) {
        DMLog.logInfo("NullObjectCallback.onResetItemForReDownload.doNothing.province=" + province + ",fileSize=" + newSize);
    }

    @Override
    public void onSdcardStateChanged(String message) {
        DMLog.logInfo("NullObjectCallback.onSdcardStateChanged.doNothing.state=" + message);
    }

    @Override
    public void onDownloadInvalidDialogShow(String province) {
        DMLog.logInfo("NullObjectCallback.onDownloadInvalidDialogShow.doNothing.province=" + province);
    }

    @Override
    public void onDownloadStart(String province) {
        DMLog.logInfo("NullObjectCallback.onDownloadStart.doNothing.province=" + province);
    }

    @Override
    public void onDownloadTaskStatusChanged() {
        DMLog.logInfo("NullObjectCallback.onDownloadTaskStatusChanged.doNothing");
    }

    @Override
    public void onNetworkConfirmRequired(String province) {
        // Logged under the label showNetworkConfirmDialog, not the method name.
        DMLog.logInfo("NullObjectCallback.showNetworkConfirmDialog.doNothing.province=" + province);
    }

    @Override
    public void onPoiDataFileDecompress(String province) {
        DMLog.logInfo("NullObjectCallback.onPoiDataFileDecompress.doNothing.province=" + province);
    }
}
