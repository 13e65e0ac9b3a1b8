/*
 * Base for the app's screens. On creation it lets the window show over the lock screen and
 * registers its receivers, and onDestroy unregisters each non-null one and clears its field.
 * onStart and onStop broadcast task-to-front and task-to-back events so other components can
 * follow whether the app is visible. onStop first checks that no window of the package is still in
 * front. Resume and pause are reported to the event tracker, a back press cancels the voice flow,
 * and getResources forces a default configuration on every lookup.
 */
package zte.com.cn.driverMode.ui;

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

import zte.com.cn.driverMode.controller.ScreenOnTimer;
import zte.com.cn.driverMode.controller.audiobook.AudioBookController2;
import zte.com.cn.driverMode.navi.NaviManager;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.service.DMService;
import zte.com.cn.driverMode.service.ServiceHelper;
import zte.com.cn.driverMode.tracking.EventTracker;
import zte.com.cn.driverMode.utils.Logger;

public class DMBaseActivity extends Activity
{
    protected DMApplication app;
    private ExitReceiver exitReceiver;
    private UnLightScreenReceiver unLightReceiver;
    private LightScreenReceiver lightReceiver;
    private DMBaseActivity$HomeKeyReceiver homeKeyReceiver;
    /**
     * Set by the home-key receiver when the user leaves via home or recent apps; public so that
     * receiver can write it.
     */
    public boolean leftByHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        app = (DMApplication)this.getApplication();
        registerExitReceiver();
        registerUnLightReceiver();
        registerLightReceiver();
        registerHomeKeyReceiver();
    }

    @Override
    public void onBackPressed() {
        Log.d("DMBaseActivity", "onBackPressed..");
        // The back-pressed flag is recorded before super.onBackPressed, which may finish the
        // activity, and the voice-flow cancel broadcast goes out after it.
        ServiceHelper.setBackPressed(getApplicationContext(), true);
        super.onBackPressed();
        sendCancelVoiceBroadcast();
    }

    protected void sendCancelVoiceBroadcast() {
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.CancelVoiceFlow");
        sendBroadcast(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The keep-awake timer starts only when navigation and the audiobook are both active; see
        // startScreenOnTimer.
        this.startScreenOnTimer();
        Intent intent = new Intent("talletia.com.cn.driverMode.TaskMoveToFront");
        this.sendBroadcast(intent);
    }

    @Override
    protected void onStop() {
        // Tell the service when the app's task is no longer in the foreground
        try {
            // Assumes the app is in the background until a check finds this package in front; if
            // the checks throw SecurityException, no broadcast is sent at all.
            boolean isInBackground = true;
            ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            Logger.info("Build.VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
            // Above API 20, unless the checkPackage test passes, the running-process list is
            // scanned, since on these releases getRunningTasks only reveals the caller's own
            // tasks.
            if (Build.VERSION.SDK_INT > 20 && !ServiceHelper.checkPackage(this.getApplicationContext(), "talletia.com.cn.driverMode")) {
                Logger.info("use RunningAppProcessInfo.");
                List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo processInfo: processInfoList) {
                    // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND; any foreground process
                    // that lists this package marks the app as still visible.
                    if (processInfo.importance == 100) {
                        String[] pkgNameList = processInfo.pkgList;
                        for (String aPkgNameList : pkgNameList) {
                            if (!aPkgNameList.equals(getPackageName())) continue;
                            isInBackground = false;
                            break;
                        }
                    }
                }
            } else {
                String packageName;
                Logger.info("use RunningTasks...");
                try {
                    // A null topActivity is caught and treated as no package, which keeps
                    // isInBackground true.
                    packageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
                } catch (NullPointerException e) {
                    Logger.error("NullPointerException:" + Log.getStackTraceString(e));
                    packageName = null;
                }
                if ("talletia.com.cn.driverMode".equals(packageName)) {
                    isInBackground = false;
                }
            }
            Logger.info("isInBackground =" + isInBackground);
            if (isInBackground) {
                Log.d("DMBaseActivity", "task move to back");
                Intent intent = new Intent("talletia.com.cn.driverMode.TaskMoveToBack");
                sendBroadcast(intent);
            }
        } catch (SecurityException e) {
            Logger.error(Log.getStackTraceString(e));
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        EventTracker.getInstance().onActivityPaused(this);
        super.onPause();
    }

    @Override
    public Resources getResources() {
        // Each call resets the Resources to a default Configuration, so user settings such as font
        // scale (set back to 1.0) do not change this screen's resources; this runs on every
        // resource lookup.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    protected void startScreenOnTimer() {
        Logger.info("onStart, startScreenOnTimer..");
        // Without a running service the controllers are not queried at all.
        boolean isServiceExist = DMService.getInstance() != null;
        if (isServiceExist) {
            boolean isAudioBookPlaying = !AudioBookController2.getInstance().isIdle();
            boolean isNaviWorking = !NaviManager.getInstance(this).isIdle();
            // The timer starts only when both are busy; either one active alone leaves it off.
            if (isNaviWorking && isAudioBookPlaying) {
                ScreenOnTimer.getInstance().start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        Logger.info("onDestroy");
        // Each receiver is checked for null because a subclass may override a register method and
        // leave its field unset. Clearing the field keeps a later pass from unregistering it
        // again.
        if (exitReceiver != null) {
            this.unregisterReceiver(exitReceiver);
            exitReceiver = null;
        }
        if (unLightReceiver != null) {
            this.unregisterReceiver(unLightReceiver);
            unLightReceiver = null;
        }
        if (lightReceiver != null) {
            this.unregisterReceiver(lightReceiver);
            lightReceiver = null;
        }
        if (homeKeyReceiver != null) {
            this.unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
        super.onDestroy();
    }

    protected void registerExitReceiver() {
        exitReceiver = new ExitReceiver(this);
        // The same receiver instance is registered once per action, so it fires on both the
        // exit-application and exit-backkey broadcasts; the single unregister in onDestroy removes
        // both registrations.
        IntentFilter filter = new IntentFilter("talletia.com.cn.driverMode.exit_application");
        this.registerAppReceiver(exitReceiver, filter);
        filter = new IntentFilter("talletia.com.cn.driverMode.exit_backkey");
        this.registerAppReceiver(exitReceiver, filter);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the receiver is registered as not exported, so only broadcasts from within
        // the app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
    }

    protected void registerUnLightReceiver() {
        unLightReceiver = new UnLightScreenReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.UnLightScreen");
        this.registerAppReceiver(unLightReceiver, filter);
    }

    protected void registerLightReceiver() {
        lightReceiver = new LightScreenReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.LightScreen");
        this.registerAppReceiver(lightReceiver, filter);
    }

    protected void registerHomeKeyReceiver() {
        homeKeyReceiver = new DMBaseActivity$HomeKeyReceiver(this);
        // Registered with plain registerReceiver, since this action is a system broadcast rather
        // than one of the app's own.
        IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        this.registerReceiver(homeKeyReceiver, filter);
    }
}
