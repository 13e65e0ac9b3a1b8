/*
 * Background thread that resolves the server address and then downloads the POI config file. Only
 * the download holds the PoiConfigLoader class lock, so it cannot overlap other code synchronized
 * on that class; an IOException from either step is logged and the thread ends.
 */
package zte.com.cn.driver.mode.download;

import android.content.Context;

import java.io.IOException;

import zte.com.cn.driver.mode.utils.DMLog;

final class PoiDataInitThread extends Thread {
    final Context appContext;

    PoiDataInitThread(Context context) {
        this.appContext = context;
    }

    @Override
    public void run() {
        try {
            PoiConfigLoader.resolveServerAddress();
            synchronized (PoiConfigLoader.class) {
                PoiConfigLoader.downloadPoiConfigFile(this.appContext);
            }
        } catch (IOException e) {
            DMLog.logError((Throwable) e);
        }
    }
}
