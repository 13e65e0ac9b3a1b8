/*
 * Tracks the download activity's binding to the offline POI download service. On connect, it takes
 * the service from the binder's LocalBinder, stores it and sets serviceBound, and only then calls
 * syncDownloadService, so the sync sees a bound service. On disconnect, it clears the flag and the
 * service reference.
 */
package zte.com.cn.driver.mode.setting;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import zte.com.cn.driver.mode.download.DMDownloadOfflinePoiService;
import zte.com.cn.driver.mode.utils.DMLog;

class DownloadServiceConnection implements ServiceConnection {
    final DMPoiDownloadActivity activity;

    DownloadServiceConnection(DMPoiDownloadActivity dMPoiDownloadActivity) {
        this.activity = dMPoiDownloadActivity;
    }

    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        DMLog.logDebug("ServiceConnected...");
        this.activity.downloadService = ((DMDownloadOfflinePoiService.LocalBinder) iBinder).getService();
        this.activity.serviceBound = true;
        this.activity.syncDownloadService();
    }

    public void onServiceDisconnected(ComponentName componentName) {
        DMLog.logDebug("ServiceDisConnected...");
        this.activity.serviceBound = false;
        this.activity.downloadService = null;
    }
}
