/*
 * Base activity for the app's screens: it shows over the lock screen, pins the font scale and
 * reacts to app-wide broadcasts. onCreate registers four receivers, which finish the activity on
 * an exit broadcast or the Home key, or add and clear the keep-screen-on flag; onDestroy
 * unregisters each one that is still non-null. onStart starts the screen-on timer and broadcasts
 * that the task came to the front. onStop checks whether the package still has a foreground
 * process or top task and, if not, broadcasts that the task moved to the back.
 */
package zte.com.cn.driver.mode.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import java.util.List;

import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.ScreenController;
import zte.com.cn.driver.mode.controller.audio.MusicPlayerManager;
import zte.com.cn.driver.mode.device.DeviceInfo;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.mapcheck.MapDownloadHelper;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.DMLog;

public class DMBaseActivity extends Activity {

    private ExitReceiver exitReceiver;
    private UnlightScreenReceiver unlightScreenReceiver;
    private LightScreenReceiver lightScreenReceiver;
    private HomeKeyReceiver homeKeyReceiver;
    protected DMApplication app;
    /**
     * Set to true when HomeKeyReceiver sees the home-key or recent-apps reason; this class only
     * ever sets it to true.
     */
    public boolean homeKeyPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        app = (DMApplication) getApplication();

        // Each register method stores its receiver in a field so that onDestroy can unregister it.
        // The methods are protected so that subclasses can replace a registration.
        registerExitReceiver();
        registerUnlightScreenReceiver();
        registerLightScreenReceiver();
        registerHomeKeyReceiver();

    }

    @Override
    public void onBackPressed() {
        Log.d("DMBaseActivity", "onBackPressed..");
        // Brings the map to the front before the default back handling finishes the activity. The
        // cancel broadcast goes out after super, while the activity is already finishing.
        MapDownloadHelper.ensureMapInFront(getApplicationContext());
        super.onBackPressed();
        broadcastCancelVoiceFlow();
    }

    /**
     * Asks the running voice flow to cancel.
     */
    public void broadcastCancelVoiceFlow() {
        Intent cancelVoiceflow = new Intent();
        cancelVoiceflow.setAction("talletia.com.cn.driverMode.CancelVoiceFlow");
        sendBroadcast(cancelVoiceflow);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop: every start announces TaskMoveToFront, and a stop that finds the
        // package no longer in front announces TaskMoveToBack.
        startScreenOnTimer();
        Intent intent = new Intent("talletia.com.cn.driverMode.TaskMoveToFront");
        sendBroadcast(intent);
    }

    @Override
    protected void onStop() {
        try {
            // Defaults to background. A SecurityException from either lookup skips the broadcast
            // entirely, because the check and the send share one try.
            boolean isInBackground = true;
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

            DMLog.logDebug("Build.VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
            // From API 21 onward, getRunningTasks no longer reports other apps' tasks, so
            // non-system builds check foreground processes instead. System builds and older
            // releases read the single top task and compare its package.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH
                    && !ServiceUtils.isSystemApp(getApplicationContext(),
                    "talletia.com.cn.driverMode")) {
                DMLog.logDebug("use RunningAppProcessInfo.");
                List<ActivityManager.RunningAppProcessInfo> activityList = manager.getRunningAppProcesses();
                // A null process list counts as background, so the move-to-back broadcast is still
                // sent.
                if (activityList == null) {
                    isInBackground = true;
                } else {
                    isInBackground = isInBackground(activityList);
                }
            } else {
                DMLog.logDebug("use RunningTasks...");
                List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
                String runningActivity = null;
                // Only the top task is requested. A null list leaves runningActivity null, which
                // counts as background.
                runningActivity = tasks != null ? tasks.get(0).topActivity.getPackageName() : null;
                isInBackground = "talletia.com.cn.driverMode".equals(runningActivity) ? false : true;
            }
            DMLog.logDebug("isInBackground =" + isInBackground);

            if (isInBackground) {
                Log.d("DMBaseActivity", "task move to back");
                Intent intentToBack = new Intent("talletia.com.cn.driverMode.TaskMoveToBack");
                sendBroadcast(intentToBack);
            }
        } catch (SecurityException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        }

        super.onStop();
    }

    /**
     * Returns false when any process at IMPORTANCE_FOREGROUND lists this package in its pkgList,
     * even if other foreground processes do not. The break leaves only the inner loop; the outer
     * scan goes on but can never set the result back to true.
     */
    private boolean isInBackground(List<ActivityManager.RunningAppProcessInfo> activityList) {
        boolean isInBackground = true;
        for (ActivityManager.RunningAppProcessInfo appProcess : activityList) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String s : appProcess.pkgList) {
                    if (s.equals("talletia.com.cn.driverMode")) {
                        isInBackground = false;
                        break;
                    }
                }
            }
        }
        return isInBackground;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserEventManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        UserEventManager.getInstance().onPause(this);
        super.onPause();
    }

    /**
     * Pins the font scale to 1.0 and applies the default density where one is set.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();

        // Overrides whatever font scale the system set. For example, a large-text scale of 1.3
        // becomes 1.0, so text sizes stay as laid out.
        config.fontScale = 1.0f;

        // Density is forced only above API 23 (M), and only when DeviceInfo reports a non-zero
        // default; a value of 0 keeps the system density.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (DeviceInfo.getDefaultDensity() != 0) {
                config.densityDpi = DeviceInfo.getDefaultDensity();
            }
        }

        // This runs on every getResources call and writes the changed configuration back into the
        // shared Resources each time.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    protected void startScreenOnTimer() {
        DMLog.logDebug("onStart, startScreenOnTimer..");
        if (EngineRegistry.hasAsrEngine()) {
            // The screen-on timer starts only when the music screen is not open and navigation is
            // not running.
            boolean isInitPlayer = !MusicPlayerManager.getInstance().isMusicScreenOpen();
            boolean isNaviStatus = !NaviModule.getInstance(this).isNavigating();
            if (isNaviStatus && isInitPlayer) {
                ScreenController.getInstance().startScreenOnTimer();
            }
        }
    }

    @Override
    protected void onDestroy() {
        DMLog.logDebug("onDestroy");
        // The field is set to null after unregistering, so a receiver that was never registered,
        // or a second pass, does nothing.
        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
            exitReceiver = null;
        }
        if (unlightScreenReceiver != null) {
            unregisterReceiver(unlightScreenReceiver);
            unlightScreenReceiver = null;
        }
        if (lightScreenReceiver != null) {
            unregisterReceiver(lightScreenReceiver);
            lightScreenReceiver = null;
        }

        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }

        super.onDestroy();
    }

    protected void registerExitReceiver() {
        exitReceiver = new ExitReceiver();
        // The same receiver is registered twice, once for each action. The single
        // unregisterReceiver call in onDestroy removes both registrations.
        registerReceiver(exitReceiver, new IntentFilter("talletia.com.cn.driverMode.exit_application"));
        registerReceiver(exitReceiver, new IntentFilter("talletia.com.cn.driverMode.exit_backkey"));
    }

    protected void registerUnlightScreenReceiver() {
        unlightScreenReceiver = new UnlightScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("talletia.com.cn.driverMode.UnLightScreen");
        registerReceiver(unlightScreenReceiver, intentFilter);
    }

    protected void registerLightScreenReceiver() {
        lightScreenReceiver = new LightScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("talletia.com.cn.driverMode.LightScreen");
        registerReceiver(lightScreenReceiver, intentFilter);
    }

    protected void registerHomeKeyReceiver() {
        homeKeyReceiver = new HomeKeyReceiver();
        // The system sends CLOSE_SYSTEM_DIALOGS when Home or recent apps is pressed, with the
        // cause in the "reason" extra that HomeKeyReceiver reads.
        IntentFilter homeKeyIntentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(homeKeyReceiver, homeKeyIntentFilter);
    }

    class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            DMLog.logDebug("CarModeExitBroad: intent=" + intent.getAction());
            finish();
        }
    }

    class UnlightScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing the flag lets the screen time out normally. LightScreenReceiver adds it
            // back.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    class LightScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DMLog.logDebug("HomeKeyReceiver");
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // Home finishes the activity, while recent apps only sets homeKeyPressed and
                // leaves the activity open. Any other reason, or a missing one, changes nothing.
                if (reason != null && "homekey".equals(reason)) {
                    // home button
                    DMLog.logDebug("finish activity");
                    homeKeyPressed = true;
                    finish();
                } else if ("recentapps".equals(reason)) {
                    // recent apps
                    homeKeyPressed = true;
                }
            }
        }
    }
}
