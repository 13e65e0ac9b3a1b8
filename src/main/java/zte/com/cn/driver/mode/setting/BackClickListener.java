/*
 * Forwards a tap on its view to the download activity's onBackPressed, so the view has the same
 * effect as the back key.
 */
package zte.com.cn.driver.mode.setting;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final DMPoiDownloadActivity activity;

    BackClickListener(DMPoiDownloadActivity dMPoiDownloadActivity) {
        this.activity = dMPoiDownloadActivity;
    }

    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
