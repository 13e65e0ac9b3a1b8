/*
 * On each polling broadcast, inspects the running task list and brings the drive-mode app and a
 * map app back to the front when another ordinary app has taken the foreground. It stores the
 * context, lazily fetches the ActivityManager, and checks the top task's package against map apps
 * and a static exclusion list. Only when neither matches does it scan the task stack to see
 * whether a phone, contacts, settings or similar system task sits above the drive-mode and map
 * tasks. Nothing moves while DMApplication reports the background state. A move sets
 * DMApplication's moveToFront flag, and an excluded top app clears it.
 */
package zte.com.cn.driver.mode.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.device.DeviceInfo;
import zte.com.cn.driver.mode.navi.mapcheck.MapDownloadHelper;
import zte.com.cn.driver.mode.utils.DMLog;

public class PollingBroadcastReceiver extends BroadcastReceiver {
    private Context context;
    private ActivityManager activityManager;


    /**
     * Packages that stop any rearranging when they are on top. They cover the
     * isSystemExcludedPackage set plus the app itself and the package installer, and two more are
     * added when the DeviceInfo device check is false.
     */
    private static final List<String> toExcludePackages;

    static {
        toExcludePackages = new ArrayList<String>();
        toExcludePackages.add("talletia.com.cn.driverMode");
        toExcludePackages.add("com.android.contacts");
        toExcludePackages.add("com.android.settings");
        toExcludePackages.add("talletia.com.cn.alarmclock");
        toExcludePackages.add("com.android.phone");
        toExcludePackages.add("com.android.dialer");
        toExcludePackages.add("com.android.server.telecom");
        toExcludePackages.add("android");
        toExcludePackages.add("com.android.packageinstaller");

        if (!DeviceInfo.isZteDevice()) {
            toExcludePackages.add("com.android.settings.bluetooth");
            toExcludePackages.add("com.android.incallui");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is kept in a field so the helpers and the lazy ActivityManager lookup can
        // use it.
        this.context = context;
        final String action = intent.getAction();
        DMLog.logDebug("action=" + action);

        if (action.equals("talletia.com.cn.driverMode.pollingCurrentPackage")) {

            ensureActivityManager();
            checkForegroundPackage();
        }
    }

    /**
     * Fetches the service once per receiver instance and reuses it; it stays null while no context
     * has been stored.
     */
    private void ensureActivityManager() {
        if (activityManager == null && context != null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
    }

    private void checkForegroundPackage() {
        ensureActivityManager();
        // Skips the check when the list is empty, since get(0) needs at least one task.
        final List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(100);
        if (taskInfoList != null && !taskInfoList.isEmpty()) {
            // getRunningTasks lists the most recent task first, so index 0 is the app currently in
            // front.
            final String currentPackageName = taskInfoList.get(0).baseActivity.getPackageName();
            DMLog.logDebug("currentPackageName: " + currentPackageName);

            if (!MapDownloadHelper.isMapApp(context, currentPackageName) && !isExcludedTopApp(currentPackageName)) {

                arrangeTasks(taskInfoList);
            }
        }
    }

    // Brings the drive mode or map tasks back in front unless a system app sits above them.
    private void arrangeTasks(List<ActivityManager.RunningTaskInfo> taskInfoList) {
        ActivityManager.RunningTaskInfo topTaskInfo = null;
        ActivityManager.RunningTaskInfo bottomTaskInfo = null;
        boolean isDmModeTopTaskInfo = false;
        // 100 is a sentinel meaning no system task has been seen yet. isExcludedSystemApp only
        // matches while the value is still 100, so the index of the first system task is kept.
        int specialTaskIndex = 100;
        // Index of the last drive-mode or map task examined, or 0 if none was found.
        int dmModeOrMapTaskIndex = 0;
        for (int i = 0; i < taskInfoList.size(); i++) {
            ActivityManager.RunningTaskInfo ti = taskInfoList.get(i);
            final String packageName = ti.baseActivity.getPackageName();
            DMLog.logDebug("taskList packageName:" + packageName);
            if (isExcludedSystemApp(specialTaskIndex, packageName)) {
                specialTaskIndex = i;
            } else if (isDriveModeOrMapApp(packageName)) {
                dmModeOrMapTaskIndex = i;
                // When the app's own task is showing its settings or audiobook download screen,
                // the scan stops here; if this is the first such task, topTaskInfo stays null and
                // nothing moves.
                if (isSettingsTopActivity(ti, packageName)){
                    break;
                }
                if (null == topTaskInfo) {
                    DMLog.logDebug("topTaskInfo packageName: " + ti.baseActivity.getPackageName());
                    topTaskInfo = ti;
                    isDmModeTopTaskInfo = true;
                } else if(null == bottomTaskInfo) {
                    DMLog.logDebug("bottomTaskInfo packageName: " + ti.baseActivity.getPackageName());
                    bottomTaskInfo = ti;
                    break;
                }
            }
        }

        DMLog.logDebug("specialTaskIndex = " + specialTaskIndex + " , " + "dmModeOrMapTaskIndex = " + dmModeOrMapTaskIndex);
        // A move happens only when a drive-mode or map task was found and no system task lies
        // above the last one examined. For example, tasks [browser, app, map] give 100 >= 2 and a
        // move, while [browser, dialer, app] give 1 < 2 and no move.
        boolean needMoveTop = specialTaskIndex >= dmModeOrMapTaskIndex ? isDmModeTopTaskInfo : false;
        DMLog.logDebug("needMoveTop = " + needMoveTop + " , " + "DMApplication.isbBackGround() = " + DMApplication.isBackgroundState());

        if (needMoveTop && !DMApplication.isBackgroundState()) {
            moveTasksToFront(topTaskInfo, bottomTaskInfo);
        }
    }

    private boolean isSettingsTopActivity(ActivityManager.RunningTaskInfo ti, String packageName) {
        boolean returnFlag = false;

        if ("talletia.com.cn.driverMode".equals(packageName)) {
            String className = ti.topActivity.getClassName();
            DMLog.logDebug("current class name:" + className);

            if (isExemptActivity(className)) {
                DMLog.logDebug("DMSettingsActivity not move other app to bottom");
                returnFlag = true;
            }
        }
        return returnFlag;
    }

    private boolean isExemptActivity(String className) {
        return "zte.com.cn.driver.mode.setting.DMSettingsActivity".equals(className) ||
               "zte.com.cn.driverMode.media.book.AudioBookDownloadActivity".equals(className);
    }

    /**
     * True only for the first system package met, because specialTaskIndex no longer equals 100
     * once it has been set.
     */
    private boolean isExcludedSystemApp(int specialTaskIndex, String packageName) {
        return isSystemExcludedPackage(packageName) && (specialTaskIndex == 100);
    }

    private boolean isDriveModeOrMapApp(String packageName) {
        return "talletia.com.cn.driverMode".equals(packageName) || MapDownloadHelper.isMapApp(context, packageName);
    }

    /**
     * A subset of toExcludePackages used during the scan; it leaves out the app itself, the
     * installer and the device-dependent extras.
     */
    private boolean isSystemExcludedPackage(String packageName) {
        return packageName.equals("com.android.contacts")
                || packageName.equals("com.android.settings")
                || packageName.equals("talletia.com.cn.alarmclock")
                || packageName.equals("com.android.phone")
                || packageName.equals("com.android.dialer")
                || packageName.equals("com.android.server.telecom")
                || packageName.equals("android");
    }

    /**
     * Moves the lower task first and the higher one second, so the higher one ends up in front
     * with the other just behind it; afterwards moveToFront is marked true.
     */
    private void moveTasksToFront(ActivityManager.RunningTaskInfo topTaskInfo, ActivityManager.RunningTaskInfo bottomTaskInfo) {
        if (null != bottomTaskInfo) {
            DMLog.logDebug("move---- " + bottomTaskInfo.baseActivity.getPackageName() + "---- top");
            ensureActivityManager();
            activityManager.moveTaskToFront(bottomTaskInfo.id, 0);
        }

        if (null != topTaskInfo) {
            DMLog.logDebug("move---- " + topTaskInfo.baseActivity.getPackageName() + "---- top");
            ensureActivityManager();
            activityManager.moveTaskToFront(topTaskInfo.id, 0);
        }

        DMApplication.setMoveToFront(true);
    }

    /**
     * Checks every entry without stopping at the first match, and any match also clears
     * DMApplication's moveToFront flag.
     */
    private boolean isExcludedTopApp(String currentPackageName) {
        boolean returnFlag = false;
        for (String str : toExcludePackages) {
            if (str.equals(currentPackageName)) {
                DMLog.logDebug("excludeSpecialTopApp:str=" + str);
                DMApplication.setMoveToFront(false);
                returnFlag = true;
            }
        }
        return returnFlag;
    }
}
