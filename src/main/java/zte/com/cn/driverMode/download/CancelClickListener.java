package zte.com.cn.driverMode.download;

import android.view.View;

/**
 * Left button of the map data notice: closes it without downloading.
 */
class CancelClickListener implements View.OnClickListener {
    final DMDownloadMapNoticeDialog activity;

    CancelClickListener(DMDownloadMapNoticeDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This only finishes: no result is set and no download starts.
        activity.finish();
    }
}
