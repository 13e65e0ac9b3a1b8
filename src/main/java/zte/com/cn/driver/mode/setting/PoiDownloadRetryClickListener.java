/*
 * Retry handler for the POI download screen. It swaps the empty-data view for the province list,
 * shows a wait dialog and asks the download service to reload the POI config.
 */
package zte.com.cn.driver.mode.setting;

import android.view.View;

import zte.com.cn.driver.mode.utils.DMLog;

class PoiDownloadRetryClickListener implements View.OnClickListener {
    final DMPoiDownloadActivity activity;

    PoiDownloadRetryClickListener(DMPoiDownloadActivity dMPoiDownloadActivity) {
        this.activity = dMPoiDownloadActivity;
    }

    @Override
    public void onClick(View v) {
        // Hides the empty view and shows the list before reloading.
        this.activity.emptyDataView.setVisibility(View.GONE);
        this.activity.allList.setVisibility(View.VISIBLE);
        DMLog.logDebug("showWaitDialog..reloading");
        this.activity.showWaitDialog();
        // When downloadService is null, no reload is requested, even though the wait dialog has
        // already been shown.
        if (this.activity.downloadService != null) {
            this.activity.downloadService.loadPoiConfig();
        }
    }
}
