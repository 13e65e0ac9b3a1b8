/*
 * Manages the screen-bright and CPU wake locks behind one shared instance, and broadcasts whenever
 * the screen lock is taken or released. setContext must be called before any lock or broadcast
 * method, since each of them uses the stored context. resetScreenOn acquires the screen lock,
 * broadcasts LightScreen, and can schedule ScreenOnTimerTask. That task calls releaseScreenOn on
 * the timer thread to drop the lock and broadcast UnLightScreen. The static handleScreenEvent
 * shows a foreground notice on screen-off when another package's activity is on top.
 */
package zte.com.cn.driver.mode.controller;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import java.util.List;
import java.util.Timer;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.service.DMService;

/**
 * 处理电源管理：亮屏、灭屏、CPU唤醒锁
 */
public final class ScreenController {
    private Context context;
    /**
     * Only one timer is kept at a time; startScreenOnTimer cancels the previous one before
     * creating a new one.
     */
    private Timer screenOnTimer;
    /**
     * Created lazily in lightScreen and reused across releases; only releaseAllLocks drops it.
     */
    private PowerManager.WakeLock screenWakeLock;
    private PowerManager.WakeLock cpuWakeLock;

    /**
     * Created eagerly, so context stays null until setContext is called.
     */
    private static ScreenController instance = new ScreenController();

    private ScreenController() {
    }

    public static ScreenController getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void resetScreenOn(boolean needStartTimer) {
        DMLog.logDebug("resetScreenOn----screenOn...");
        lightScreen();
        sendLightScreenBroadcast();
        // Without the timer, the screen stays lit until releaseScreenOn or releaseAllLocks is
        // called.
        if (needStartTimer)
            startScreenOnTimer();
    }

    private void sendLightScreenBroadcast() {
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.LightScreen");
        context.sendBroadcast(intent);
    }

    /**
     * 开始灭屏计时，到时后释放亮屏
     */
    public void startScreenOnTimer() {
        DMLog.logVerbose("startScreenOnTimer");
        stopScreenOnTimer();
        screenOnTimer = new Timer();
        // The delay is 10 milliseconds, so the lock is released and UnLightScreen broadcast almost
        // right after the timer starts.
        screenOnTimer.schedule(new ScreenOnTimerTask(this), 10L);
    }

    public void stopScreenOnTimer() {
        if (screenOnTimer != null) {
            DMLog.logVerbose("stopScreenOnTimer");
            screenOnTimer.cancel();
            screenOnTimer = null;
        }
    }

    public void releaseScreenOn() {
        releaseLightScreen();
        sendUnLightScreenBroadcast();
    }

    private void sendUnLightScreenBroadcast() {
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.UnLightScreen");
        context.sendBroadcast(intent);
    }

    public void lightScreen() {
        if (screenWakeLock == null) {
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            // These PowerManager flags make a bright-screen lock that turns the screen on when
            // acquired and keeps it on briefly after release.
            screenWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "DMService");
            // The lock is not reference counted, so one release undoes any number of acquires; the
            // isHeld check also skips redundant acquires.
            screenWakeLock.setReferenceCounted(false);
        }
        if (!screenWakeLock.isHeld()) {
            screenWakeLock.acquire();
        }
        DMLog.logDebug("reLightScreen");
    }

    public void releaseLightScreen() {
        if (screenWakeLock != null) {
            DMLog.logDebug("releaseLightScreen");
            // The lock object is kept after release so that lightScreen can reacquire it.
            screenWakeLock.release();
        }
    }

    public void releaseAllLocks() {
        releaseCpuWakeLock();
        releaseScreenOn();
        // Once the field is cleared, the next lightScreen builds a fresh lock.
        if (screenWakeLock != null) {
            screenWakeLock = null;
        }
    }

    public void acquireCpuWakeLock() {
        PowerManager pMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Each call creates a new partial lock and overwrites the field, so only the latest lock
        // can be released through releaseCpuWakeLock.
        cpuWakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DMService");
        cpuWakeLock.acquire();
    }

    public void releaseCpuWakeLock() {
        if (cpuWakeLock != null) {
            cpuWakeLock.release();
            // Clearing the field makes a second release call do nothing.
            cpuWakeLock = null;
        }
    }

    public static void handleScreenEvent(String action, Context context, DMService service) {
        if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 屏幕灭
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
                // Only the topmost task is read; a SecurityException from the task query is logged
                // and ends the screen-off handling.
                RunningTaskInfo rti = taskList.get(0);
                ComponentName cn = rti.topActivity;
                String currentPackageName = cn.getPackageName();
                DMLog.logDebug("Screen Off. currentPackageName:" + currentPackageName);

                if (currentPackageName != null && !"talletia.com.cn.driverMode".equals(currentPackageName)) { // 不在驾车模式界面时，启动前台通知
                    DMLog.logDebug("startForeground");
                    ForegroundNotifier.getInstance().showForegroundNotice(service);
                }
            } catch (SecurityException e) {
                DMLog.logErrorMessage(Log.getStackTraceString(e));
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {  // 屏幕亮
            // Screen-on is only logged.
            DMLog.logDebug("Screen On.");

        }
    }
}
