/*
 * Static helpers used around the drive-mode service. They cover process and package queries
 * through the Android ActivityManager and PackageManager, small string and stream conversions, and
 * shutdown steps for logging and the offline POI download service. They also route incoming
 * commands into the command queue, screen history and ASR scene, and check or wait on the ASR
 * engine. The only state kept here is the pair of static fields caching the system-app check, so
 * the first call to isSystemApp fixes the answer for all later calls. Other helpers read and write
 * singletons such as CommandController, ScreenHistory and DMApplication statics.
 */
package zte.com.cn.driver.mode.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import zte.com.cn.driver.mode.controller.CommandController;
import zte.com.cn.driver.mode.controller.DriverModeController;
import zte.com.cn.driver.mode.controller.DriverModeManager;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.ScreenController;
import zte.com.cn.driver.mode.controller.ScreenHistory;
import zte.com.cn.driver.mode.controller.TipsManager;
import zte.com.cn.driver.mode.device.DeviceInfo;
import zte.com.cn.driver.mode.engine.asr.BaseAsrEngine;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.sms.SmsInbox;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.RetryManager;

/**
 * A class that represents utilities of DriverModeService.
 */
public final class ServiceUtils {

    /**
     * Set once the system-app check has run and never reset, so the cache lasts for the life of
     * the process.
     */
    private static boolean sysAppChecked = false;

    /**
     * Answer of the first checkSystemApp call, returned by isSystemApp whatever package later
     * calls pass.
     */
    private static boolean sysAppResolved;

    /**
     * Find the running process with the given name.
     */
    public static ActivityManager.RunningAppProcessInfo findRunningProcess(
            Context context, String pkgName) {
        // Stays null when the activity service is unavailable, the process list is null, or no
        // process name matches.
        ActivityManager.RunningAppProcessInfo result = null;
        ActivityManager activity = (ActivityManager) context.
                getSystemService(Context.ACTIVITY_SERVICE);
        if (activity != null) {
            List<ActivityManager.RunningAppProcessInfo> list = activity
                    .getRunningAppProcesses();
            if (list != null) {
                for (Iterator<?> iterator = list.iterator();
                     iterator.hasNext(); ) {
                    ActivityManager.RunningAppProcessInfo appProcess =
                            (ActivityManager.RunningAppProcessInfo) iterator
                                    .next();
                    DMLog.logDebug("appProcess.processName:"
                            + appProcess.processName);
                    // The match is exact and case-sensitive, and the loop stops at the first hit,
                    // so of several same-named entries the earliest in the list is returned.
                    if (appProcess.processName.equals(pkgName)) {
                        result = appProcess;
                        break;
                    }
                }
            }
        }
        DMLog.logInfo("getRunningProcess.result==null:" + (result == null));
        return result;
    }

    /**
     * Whether the named process runs in the foreground.
     */
    public static boolean isForegroundProcess(
            Context context, String pkgName) {
        boolean isForeground = false;
        ActivityManager.RunningAppProcessInfo appProcess = findRunningProcess(
                context, pkgName);
        DMLog.logDebug("packageName=" + pkgName + ",appProcess =" + appProcess);
        if (appProcess != null) {
            // Only the exact IMPORTANCE_FOREGROUND value counts; any other importance level gives
            // false, as does a process that is not found.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo
                    .IMPORTANCE_FOREGROUND) {
                isForeground = true;
            }
            DMLog.logInfo(
                    "appProcess.importance:" + appProcess.importance);
        }
        DMLog.logInfo("isForegroundProcess.result= " + isForeground);
        return isForeground;
    }

    /**
     * Convert strings to numbers.
     */
    public static double parseDoubleOrZero(String value) {
        double result = 0.0D;
        try {
            // Surrounding whitespace is trimmed first, so " 3.5 " gives 3.5, while "" or "abc" is
            // logged and yields 0.0; a null value is not caught here and throws
            // NullPointerException.
            result = Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Format the string.
     */
    public static String formatUrl(String url) {
        DMLog.logDebug("formatURL, url= " + url);
        // Only plain spaces are encoded: "a b c" becomes "a%20b%20c", and every other character is
        // left as it is.
        String urlString = url.replaceAll(" ", "%20");
        DMLog.logDebug("formatURL, after formated, urlString= "
                + urlString);
        return urlString;
    }

    /**
     * Send a broadcast with the given action, if it is not empty.
     */
    public static void sendBroadcastAction(Context context, String myaction) {
        // An empty action sends nothing; a null action throws NullPointerException from isEmpty.
        if (!myaction.isEmpty()) {
            Intent intent = new Intent();
            intent.setAction(myaction);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Whether the given package is a system app; checked once and cached.
     */
    public static boolean isSystemApp(Context context,
            String sysApp) {
        // The sysApp argument matters only on the first call; later calls return the cached
        // result.
        if (!sysAppChecked) {
            sysAppResolved = checkSystemApp(context, sysApp);
            sysAppChecked = true;
        }
        DMLog.logDebug("isSysApp = " + sysAppResolved);
        return sysAppResolved;
    }

    /**
     * Check some system app.
     */
    private static boolean checkSystemApp(Context context, String sysApp) {
        boolean result = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo pack = packageManager.
                    getPackageInfo(sysApp, 16384);
            ApplicationInfo app = pack.applicationInfo;
            // A package that is not installed lands in the catch and counts as not a system app.
            boolean systemApp =
                    (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (systemApp) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        }
        DMLog.logDebug("judgeIsSystemApp = " + result);
        return result;
    }

    /**
     * A function that represents reading the InputStream.
     */
    public static String readStream(InputStream in) {
        DMLog.logDebug("getResultStr..");
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        StringBuilder resultBuffer = new StringBuilder();
        try {
            String tempLine;
            // readLine strips line terminators, so lines are joined with no separator: input
            // "ab\ncd" returns "abcd".
            while ((tempLine = br.readLine()) != null) {
                resultBuffer.append(tempLine);
            }
        } catch (IOException e) {
            DMLog.logError(e);
        } finally {
            try {
                // Closing the reader also closes the given stream, so it cannot be read again
                // after this method.
                br.close();
            } catch (IOException e) {
                DMLog.logError(e);
            }
        }
        String result = resultBuffer.toString();
        DMLog.logDebug("getResultStr:" + result);
        return result;
    }

    /**
     * Read the product name from the vendor config class by reflection;
     * "failed" if it is not available.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getProductName() {
        // Returned unchanged when the class or method cannot be found or invoked.
        String model = "failed";
        try {
            Class<?> zteConfig = Class.forName("com.talletia.config.zteConfig");
            Method method = zteConfig.getMethod("getProductName");
            // The method is called with no arguments; for a static method reflection ignores the
            // receiver passed here.
            model = (String) method.invoke(zteConfig);
        } catch (NoSuchMethodException e) {
            DMLog.logError(e);
        } catch (ClassNotFoundException | InvocationTargetException
                | IllegalAccessException e) {
            DMLog.logError(e);
        }
        return model;
    }

    /**
     * Stop the log if it is active.
     */
    public static void stopLog(DMApplication mApplication) {
        // The data-ready flag guards the block, so a second call does nothing until the flag is
        // set again.
        if (mApplication.isDataReady()) {
            DMLog.logDebug("STOP LOG");
            mApplication.setDataReady(false);
            DMApplication.setCurrentText("");
            DMLog.stopFileLogging();
        }
    }

    /**
     * A function that represents stop download poi data service.
     */
    public static void stopDownloadService(DMApplication mApplication) {
        // Downloads are paused before the service stops itself; nothing happens when no service
        // instance is held.
        if (mApplication.getOfflinePoiService() != null) {
            DMLog.logDebug("stop DownloadPoiService");
            mApplication.getOfflinePoiService().pauseAllForAppExit();
            mApplication.getOfflinePoiService().stopSelf();
        }
    }

    /**
     * True for type 2, and on MTK devices also for type 5.
     */
    public static boolean isTargetType(int type) {
        // Worked cases: type 2 gives true on any chip, type 5 gives true only on an MTK chip, and
        // every other type gives false.
        boolean result = (type == 2);
        if (result || DeviceInfo.getChipVendor()
                != DeviceInfo.ChipVendor.MTK) {
            return result;
        } else {
            return (type == 5);
        }
    }

    /**
     * Determines whether the file at the stored path exists.
     */
    public static boolean isDataFileExists() {
        // The pending command string is treated as a file path; null or empty gives false without
        // touching the file system.
        String path = DMApplication.getPendingCommand();
        File file = null;
        if (path != null && !path.isEmpty()) {
            DMLog.logDebug("path=" + path);
            file = new File(path);
        }
        return (file != null && file.exists());
    }

    /**
     * A switch that represents processing the command according to
     *  the command type.
     */
    public static void handleCommand(int commandType, String scene,
                                     NaviModule mNaviModule) {
        // The queue is emptied before adding, so afterwards it holds only this command.
        CommandController.getInstance().clearCommands();
        CommandController.getInstance().addCommand(commandType);
        // Type 1 only clears the screen history. Other types reset the history to the single given
        // scene, point the ASR engine at it and update the tip state, but with an empty scene only
        // the command queue changes.
        if (commandType == 1) {
            ScreenHistory.getInstance().clearScreens();
        } else {
            if (!TextUtils.isEmpty(scene)) {
                ScreenHistory.getInstance().clearScreens();
                ScreenHistory.getInstance().pushScreen(scene);
                BaseAsrEngine asrEngine = EngineRegistry.getAsrEngine();
                if (asrEngine != null) {
                    asrEngine.setCurScene(scene);
                }
                TipsManager.getInstance().saveTipStateAndUpdateNaviFloatView(
                        scene, mNaviModule);
            }
        }
    }

    /**
     * True only when an ASR engine exists, no call is active and the app is in the
     * foreground.
     */
    public static boolean canStartAsr(DMApplication mApplication) {
        boolean result = false;
        // Checks run in this order and only the first failing one is logged, so a missing engine
        // is reported even during a call.
        if (EngineRegistry.getAsrEngine() == null) {
            DMLog.logErrorMessage("asrEngine == null; return");
        } else if (DriverModeManager.getInstance().isCalling()) {
            DMLog.logErrorMessage("isCalling = true; return");
        } else if (mApplication.isRunningBackground()) {
            DMLog.logDebug(
                    "application.getRunningBackgroundFlag() == true; "
                            + "return ");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * True when the voice assistant started drive mode with the path of its recorded audio
     * (extra path_mid_audio), which is then recognised for a destination.
     */
    public static boolean isLaunchedByVoiceAudio() {
        return !TextUtils.isEmpty(DMApplication.getPendingCommand());
    }

    /**
     * Returns whether this is the first launch and clears the flag.
     */
    public static boolean isFirstLaunch(Context context) {
        // Each call writes false with a synchronous commit, so only the first call on a fresh
        // preference file returns true.
        PrefsStore prefs = new PrefsStore(context);
        boolean firstLaunch = prefs.getBoolean(
                "first_launched", true);
        prefs.setBoolean("first_launched", false);
        return firstLaunch;
    }

    /**
     * Returns the application to a not-loaded, background state with grammar unloaded, launch
     * count zero and the SMS inbox cleared; a null argument does nothing.
     */
    public static void resetState(DMApplication context) {
        if (context != null) {
            context.setGrammarLoaded(false);
            context.setRunningBackground(true);
            DMApplication.setLaunchCount(0);
            SmsInbox.getInstance().clearMessages();
        }
    }

    /**
     * Acts only while a route retry is in progress: it resets the retry state and marks the route
     * retry as interrupted, and when exit is true it also stops the map retry.
     */
    public static void stopNaviGuide(NaviModule naviModule,
                                     boolean exit) {
        if (RetryManager.isRetrying()) {
            RetryManager.resetRetryState();
            naviModule.setRouteRetryInterrupted(true);
            if (exit) {
                naviModule.stopMapRetry();
            }
        }
    }

    public static boolean hasNoNaviTasks(NaviModule naviModule,
                                       Context context) {
        // Until loading is done, returns true.
        boolean result = true;
        if (DMApplication.isLoadedFlag()) {
            // After loading, true only when the navigation module reports no running tasks.
            result = (naviModule.getRunningTasks(context).size() == 0);
            DMLog.logDebug("naviTaskInfo == null: " + result);
        }
        return result;
    }

    /**
     * Reset the screen-on state by the navigation status, start TTS and,
     *  if needed, move the home screen to the front for audio recording.
     */
    public static void wakeUpAndMoveFront(NaviModule mNaviModule,
                                          Context context) {
        // Screen-on is reset with false only when navigation is both running and available, and
        // with true in every other case.
        if (mNaviModule.isNavigating()
                && mNaviModule.isNaviAvailable()) {
            ScreenController.getInstance().resetScreenOn(false);
        } else {
            ScreenController.getInstance().resetScreenOn(true);
        }
        // The StartTts broadcast goes out on every call, before the interrupt check.
        context.sendBroadcast(new Intent("talletia.com.cn.driverMode.StartTts"));
        // The interrupt flag is consumed here, so the move-to-front step runs at most once per
        // setting of the flag.
        if (DMApplication.isInterruptFlag()) {
            DMApplication.setInterruptFlag(false);
            int action = 0;
            Deque<Integer> commands =
                    CommandController.getInstance().getCommands();
            if (commands != null && !commands.isEmpty()) {
                // Reads the head of the command queue without removing it; a null or empty queue
                // leaves action at 0, and only action 1 starts the home screen for audio
                // recording.
                action = commands.peek();
            }
            DMLog.logDebug("needMoveFrontBeforeWakeup true, action:" + action);
            if (action == 1) {
                DriverModeController.startHomeForAudioRecord(context);
            }
        }
    }

    /**
     * Whether the app is not a system app and the device is not one of
     *  the excluded models.
     */
    public static boolean isSupportedDevice(Context context) {
        // Because isSystemApp caches its first answer, this uses whatever package was checked
        // first; the two model strings are compared exactly against Build.MODEL.
        return (!isSystemApp(context, "talletia.com.cn.driverMode")
                && !("ZTE BV0710".equals(Build.MODEL))
                && !("ZTE C2016".equals(Build.MODEL)));
    }

    /**
     * Waiting for the wake-up engine to complete initialization.
     */
    public static void waitForWakeup(long timeOut) {
        // Blocks the calling thread, polling the engine every 200 ms.
        DMLog.logDebug("waitForWakeup... begin");
        // The engine is read once; if it is null the loop never runs and the method returns at
        // once.
        BaseAsrEngine asrEngine = EngineRegistry.getAsrEngine();
        long startTime = System.currentTimeMillis();
        while (asrEngine != null
                && !asrEngine.isInWakeupMode()) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // An interrupt is only logged and the loop goes on, so interruption does not end
                // the wait early.
                DMLog.logError(e);
            }
            // The deadline is checked after each sleep, so the wait can overrun timeOut by up to
            // one poll: with timeOut 1000 the check at 1000 ms does not yet exceed it, and the
            // loop breaks after the sixth sleep, near 1200 ms.
            if (startTime + timeOut < System.currentTimeMillis()) {
                DMLog.logDebug("MAX_MS_WAIT_WAKEUP time out");
                break;
            }
        }
        DMLog.logDebug("waitForWakeup... end");
    }

}
