/*
 * Drives a repeating broadcast alarm. startPolling registers a receiver on the application context
 * and schedules a broadcast with the caller's action every three seconds; stopPolling cancels the
 * alarm and unregisters the receiver. Both are held in one eagerly created instance, and a
 * non-null receiver marks polling as started, so later starts do nothing until stop.
 * isAllowedPackage is a separate check accepting three fixed package names or any map app.
 */
package zte.com.cn.driver.mode.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import zte.com.cn.driver.mode.navi.mapcheck.MapDownloadHelper;
import zte.com.cn.driver.mode.utils.DMLog;

public final class PollingManager {
    private static PollingManager instance = new PollingManager();
    private PollingBroadcastReceiver pollingReceiver = null;
    private PendingIntent pollingIntent = null;

    private PollingManager() {}

    public static PollingManager getInstance() {
        return instance;
    }

    public void startPolling(Context context, String pollingAction) {
        DMLog.logDebug("start polling alarm manager");
        // The action passed in is ignored while polling is already running.
        if (pollingReceiver != null) {
            DMLog.logDebug("polling alarm manager has seted");
        } else {
            registerPollingReceiver(context);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(
                    Context.ALARM_SERVICE);
            Intent intent = new Intent();
            intent.setAction(pollingAction);
            // Request code 0 with FLAG_UPDATE_CURRENT updates a matching pending intent rather
            // than adding one; FLAG_IMMUTABLE is required for pending intents on recent Android
            // versions.
            pollingIntent = PendingIntent.getBroadcast(context, 0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            int HEART_BEAT_RATE = 3 * 1000; // 3 seconds
            // ELAPSED_REALTIME does not wake the device; starting at the current elapsed time
            // makes the first alarm fire at once.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime(),
                    HEART_BEAT_RATE, pollingIntent);
        }
    }

    public static boolean isAllowedPackage(Context context, String packageName) {
        return !TextUtils.isEmpty(packageName)
                && ("com.android.phone".equals(packageName)
                || "talletia.com.cn.alarmclock".equals(packageName)
                || "com.android.server.telecom".equals(packageName) || MapDownloadHelper
                .isMapApp(context, packageName));
    }

    private void registerPollingReceiver(Context context) {
        pollingReceiver = new PollingBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(
                "talletia.com.cn.driverMode.pollingCurrentPackage");
        // Registering on the application context ties the receiver to the process rather than the
        // caller, so stopPolling can unregister it through any context.
        context.getApplicationContext().registerReceiver(pollingReceiver,
                intentFilter);
    }

    private void unregisterPollingReceiver(Context context) {
        if (pollingReceiver != null) {
            context.getApplicationContext().unregisterReceiver(pollingReceiver);
            pollingReceiver = null;
        }
    }

    public void stopPolling(Context context) {
        DMLog.logDebug("stop polling alarm manager");
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // Each step checks its own field, so stop does nothing for parts never set up and a second
        // stop does nothing.
        if (pollingIntent != null) {
            alarmManager.cancel(pollingIntent);
            pollingIntent = null;
        }
        unregisterPollingReceiver(context);
    }
}
