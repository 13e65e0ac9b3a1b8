package zte.com.cn.driverMode.download;

import android.view.View;

import zte.com.cn.driver.mode.navi.NaviModule;

/**
 * Right button of the map data notice: closes it and opens the map app's offline map page.
 */
class DownloadClickListener implements View.OnClickListener {
    final DMDownloadMapNoticeDialog activity;

    DownloadClickListener(DMDownloadMapNoticeDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The notice closes either way. finish does not stop this handler, so the call below still
        // runs.
        activity.finish();
        // As the offline data settings do for map data: the map app opens its offline map page.
        NaviModule.getInstance(activity.getApplicationContext()).setMapArea(null);
    }
}
