/*
 * Connects the DMService binding to InitDataActivity. On connect it stores the service as the
 * activity's speechEngine, disables the keyguard, and then either speaks the launch prompt or
 * queues a state check.
 */
package zte.com.cn.driver.mode.guide;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.service.DMService;

class InitServiceConnection implements ServiceConnection {
    final InitDataActivity activity;

    InitServiceConnection(InitDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        DMLog.logDebug("ServiceConnected...");
        // After a home key press, nothing is stored or spoken.
        if (activity.homeKeyPressed) {
            return;
        }

        DMService.DMBinder binder = (DMService.DMBinder) iBinder;

        activity.screenLock.disableKeyguard();
        activity.speechEngine = binder.getService();

        int playTime = activity.prefs.getInt("launched_play_times", 0);
        // The prompt is spoken only on the first three plays: counts 0, 1 and 2 speak, while 3 or
        // more go straight to a 100 ms check.
        if (playTime < 3)
            activity.speakTts();
        else
            activity.scheduleStateCheck(100);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        DMLog.logDebug("ServiceDisConnected...");
        activity.speechEngine = null;
    }
}
