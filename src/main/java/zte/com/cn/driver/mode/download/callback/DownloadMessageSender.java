/*
 * Turns PoiDownloadListener events into Messages on a DownloadHandler, packing the province and
 * sizes into a Bundle and tagging each with a numeric what code. Progress uses 5, error 3,
 * complete 4, pause 7, decompress 9, invalid data 12, start 13 and total size 14; cancel only
 * logs.
 */
package zte.com.cn.driver.mode.download.callback;

import android.os.Bundle;
import android.os.Message;

import java.io.File;

import zte.com.cn.driver.mode.download.DownloadHandler;
import zte.com.cn.driver.mode.download.NetworkErrorType;
import zte.com.cn.driver.mode.utils.DMLog;

public class DownloadMessageSender implements PoiDownloadListener {
    /**
     * Supplies pooled Messages through obtainMessage and receives every event; fixed at
     * construction.
     */
    private final DownloadHandler handler;

    public DownloadMessageSender(DownloadHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDownloadProgress(String province, long downloadSize, long totalSize) {
        DMLog.logDebug("sendUpdateDownloadProgress---size=" + downloadSize + ",totalFileSize=" + totalSize);
        // Sent only while below the total, so a report of 10 of 10 bytes produces no code 5
        // message.
        if (downloadSize < totalSize) {
            Message msg = this.handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putLong("curFileSize", downloadSize);
            bundle.putLong("totalFileSize", totalSize);
            bundle.putString("province", province);
            msg.setData(bundle);
            msg.what = 5;
            this.handler.sendMessage(msg);
        }
    }

    @Override
    public void onDownloadError(String province, int type, boolean isFileChanged) {
        DMLog.logErrorMessage("downloadPoiDataRunnable onDownloadError:" + type);
        // Invalid data, recognised by the ordinal of DOWNLOAD_POI_DATA_INVALID, goes out as code
        // 12 without the isFileChanged flag; every other type goes as code 3.
        if (type == NetworkErrorType.DOWNLOAD_POI_DATA_INVALID.ordinal()) {
            sendInvalidDataMessage(province);
        } else {
            sendErrorMessage(type, province, Boolean.valueOf(isFileChanged));
        }
    }

    private void sendErrorMessage(int type, String province, Boolean isFileChanged) {
        // Only this method guards against a null handler.
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("province", province);
            bundle.putInt("reasonType", type);
            // The isFileChanged flag travels under the key isDownloading, so the handler must read
            // it by that name.
            bundle.putBoolean("isDownloading", isFileChanged.booleanValue());
            msg.setData(bundle);
            msg.what = 3;
            this.handler.sendMessage(msg);
        }
    }

    @Override
    public void onDecompressStart(String province) {
        sendDecompressMessage(province);
    }

    @Override
    public void onDownloadComplete(String province, File file) {
        sendCompleteMessage(province);
    }

    @Override
    public void onDownloadSizeChanged(String province, long totalFileSize) {
        sendTotalSizeMessage(province, totalFileSize);
    }

    @Override
    public void onDownloadCanceled(String province) {
        // Cancellation sends no message to the handler.
        DMLog.logInfo("onCanceled.province=" + province);
    }

    @Override
    public void onDownloadPaused(String province, long downloadSize, long totalFileSize) {
        DMLog.logInfo("onPaused:downloadSize=" + downloadSize);
        // Sent whatever the sizes, unlike progress, which stops at the total.
        Message msg = this.handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("province", province);
        bundle.putLong("curFileSize", downloadSize);
        bundle.putLong("totalFileSize", totalFileSize);
        msg.setData(bundle);
        msg.what = 7;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onDownloadStart(String province) {
        Message msg = this.handler.obtainMessage(13);
        Bundle bundle = new Bundle();
        bundle.putString("province", province);
        msg.setData(bundle);
        this.handler.sendMessage(msg);
    }

    private void sendInvalidDataMessage(String province) {
        Message msg = this.handler.obtainMessage(12);
        Bundle bundle = new Bundle();
        bundle.putString("province", province);
        msg.setData(bundle);
        this.handler.sendMessage(msg);
    }

    private void sendDecompressMessage(String province) {
        // Clears queued progress messages first so none is handled after the decompress notice.
        this.handler.removeMessages(5);
        Message msg = this.handler.obtainMessage(9);
        Bundle bundle = new Bundle();
        bundle.putString("province", province);
        msg.setData(bundle);
        this.handler.sendMessage(msg);
    }

    private void sendCompleteMessage(String province) {
        Message msg = this.handler.obtainMessage(4);
        Bundle bundle = new Bundle();
        bundle.putString("province", province);
        msg.setData(bundle);
        this.handler.sendMessage(msg);
    }

    private void sendTotalSizeMessage(String province, long totalFileSize) {
        Message msg = this.handler.obtainMessage(14);
        Bundle bundle = new Bundle();
        bundle.putString("province", province);
        bundle.putLong("totalFileSize", totalFileSize);
        msg.setData(bundle);
        this.handler.sendMessage(msg);
    }
}
