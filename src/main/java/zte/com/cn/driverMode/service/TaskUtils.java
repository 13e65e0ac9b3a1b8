/*
 * Static helpers that read the running-task list from ActivityManager on each call and keep no
 * state. One decides whether the checked navigation package is the base of the front task, or sits
 * just behind a dialer task. The other moves this app's own task to the front.
 */
package zte.com.cn.driverMode.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import zte.com.cn.driver.mode.utils.DMLog;

final class TaskUtils {

    /**
     * 判断是否在导航界面在顶层
     *
     * @param con 上下文
     * @return true:顶部 false:顶部不是导航
     */
    public static boolean isNavigationOnTop(final Context con) {
        boolean ret = false;

        final ActivityManager mActivityManager = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the two most recent tasks matter: the front one and the one behind it.
        final List<ActivityManager.RunningTaskInfo> rtis = mActivityManager.getRunningTasks(2);

        // The top activity's package is only logged; the decision uses the base activities.
        String topActivityPackageName = (rtis.get(0)).topActivity.getPackageName();
        String baseActivityPackageName = (rtis.get(0)).baseActivity.getPackageName();
        DMLog.logDebug("topActivityPackageName :name =" + topActivityPackageName);
        DMLog.logDebug("baseActivityPackageName :name =" + baseActivityPackageName);

        if (baseActivityPackageName.equals("com.autonavi.minimap")) {
            ret = true;
        }
        if (rtis.size() > 1) {
            String secondBaseActivityPackageName = (rtis.get(1)).baseActivity.getPackageName();
            DMLog.logDebug("secondBaseActivityPackageName =" + secondBaseActivityPackageName);

            // Covers a call shown over navigation. A front task based in the dialer package, with
            // the checked package's task behind it, still returns true.
            if ("com.autonavi.minimap".equals(secondBaseActivityPackageName) && "com.android.dialer".equals(baseActivityPackageName)) {
                ret = true;
            }
        }

        DMLog.logDebug("ret =" + ret);
        return ret;
    }


    @SuppressLint("NewApi")
    public static void bringSelfToFront(final Context context) {
        DMLog.logDebug("MoveOneSelfTaskToFront ..");
        final ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 tasks and moves the first one whose base activity belongs to the listed
        // package. The break stops after one move, and with no match nothing happens.
        final List<?> rtis = mActivityManager.getRunningTasks(100);
        for (final Object rti : rtis) {
            ActivityManager.RunningTaskInfo rti1 = (ActivityManager.RunningTaskInfo) rti;
            String packageName = rti1.baseActivity.getPackageName();
            DMLog.logDebug("packageName:" + packageName);
            if ("talletia.com.cn.driverMode".equals(packageName)) {
                DMLog.logDebug("do MoveOneSelfTaskToFront");
                mActivityManager.moveTaskToFront(rti1.id, 0);
                break;
            }
        }
    }
}
