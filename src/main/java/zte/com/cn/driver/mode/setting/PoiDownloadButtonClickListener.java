/*
 * Header download button handler. If the located city's item status text equals
 * download_status_no, it starts that download through onClickHeaderDownload. Any other status text
 * switches the tab host to the tab tagged tab2.
 */
package zte.com.cn.driver.mode.setting;

import android.view.View;

import zte.com.cn.driverMode.R;

class PoiDownloadButtonClickListener implements View.OnClickListener {
    final DMPoiDownloadActivity activity;

    PoiDownloadButtonClickListener(DMPoiDownloadActivity dMPoiDownloadActivity) {
        this.activity = dMPoiDownloadActivity;
    }

    @Override
    public void onClick(View v) {
        if (((PoiItemViewStatus) this.activity.itemStatuses.get(this.activity.locatedCity)).getStatus().equals(this.activity.context.getString(R.string.download_status_no))) {
            this.activity.onClickHeaderDownload();
        } else {
            this.activity.tabHost.setCurrentTabByTag("tab2");
        }
    }
}
