/*
 * Receives pause, continue, update and delete requests for a download list item by index and
 * passes each one to the matching download activity method. Every request first checks
 * StorageUtils.hasPoiData(). When that is false, it logs an error, shows the no-SD-card dialog and
 * drops the request, so the activity methods run only after the check passes.
 */
package zte.com.cn.driver.mode.setting;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.StorageUtils;

class ItemActionHandler implements PoiStatusCallback {
    final DMPoiDownloadActivity activity;

    ItemActionHandler(DMPoiDownloadActivity dMPoiDownloadActivity) {
        this.activity = dMPoiDownloadActivity;
    }

    @Override
    public void onPauseRequested(int i) {
        // The index is passed on unchanged; no bounds check is done here.
        if (!StorageUtils.hasPoiData()) {
            DMLog.logErrorMessage("isDownloadStateOK:sdCard not prepared");
            this.activity.showNoSdcardDialog();
            return;
        }
        this.activity.pauseItem(i);
    }

    @Override
    public void onContinueRequested(int i) {
        if (!StorageUtils.hasPoiData()) {
            DMLog.logErrorMessage("isDownloadStateOK:sdCard not prepared");
            this.activity.showNoSdcardDialog();
            return;
        }
        this.activity.continueItem(i);
    }

    @Override
    public void onUpdateRequested(int i) {
        if (!StorageUtils.hasPoiData()) {
            DMLog.logErrorMessage("isDownloadStateOK:sdCard not prepared");
            this.activity.showNoSdcardDialog();
            return;
        }
        this.activity.updateItem(i);
    }

    @Override
    public void onDeleteRequested(int i) {
        if (!StorageUtils.hasPoiData()) {
            DMLog.logErrorMessage("isDownloadStateOK:sdCard not prepared");
            this.activity.showNoSdcardDialog();
            return;
        }
        this.activity.deleteItem(i);
    }
}
