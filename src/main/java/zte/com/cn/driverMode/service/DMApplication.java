/*
 * Holds the driver-mode process state. Most of it lives in static fields, so any component can
 * read and write it through static accessors without holding a reference. A few instance fields
 * are reached through getInstance(). onCreate initialises the device info, the app initializer and
 * the preferences, computes the daytime flag, and only then publishes the application object.
 * Before that, getInstance() and getAppContext() return null. setRunningInBackground turns
 * background transitions into broadcasts. The quit counter reports quitting once addQuitCount has
 * been called at least twice since the last reset.
 */
package zte.com.cn.driverMode.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import zte.com.cn.driverMode.device.DeviceInfo;
import zte.com.cn.driverMode.download.DMDownloadOfflinePoiService;
import zte.com.cn.driverMode.navi.NaviHelper;
import zte.com.cn.driverMode.utils.Logger;

public class DMApplication extends Application {

    /**
     * Assigned only by initPreferences. isAutoMsgSend reads it, so initPreferences must have run
     * first; onCreate takes care of this.
     */
    private static DMPreferences prefs;

    private static int retryCount = 0;

    private static boolean speechReady = false;

    private static boolean navReady = false;

    private static int wakeupState = 0;

    private static boolean daytime = true;

    private static boolean naviStarted = false;

    private static boolean musicPlaying = false;

    private static DMApplication instance = null;

    private static boolean naviActive = false;

    private static String currentPoiName = "";

    private static String currentAddress = "";

    private static String currentCommand = "";

    private static boolean audioFocusRequested = false;

    private static String pendingTarget = "";

    private static boolean backHome = true;
    private static boolean moveToFront = false;

    private static boolean specialFlag = false;

    /**
     * Shared process-wide. The final modifier fixes only the reference, so any caller can add,
     * change or remove entries.
     */
    public static final Map<String, String> settingsMap = new HashMap<String, String>();
    public static final Map<String, String> pendingMap = new HashMap<String, String>();

    /**
     * Per-instance background flag, separate from the static inBackground. setRunningInBackground
     * compares against it so that the launch and quit broadcasts go out only on a real change.
     */
    private boolean runningInBackground = false;
    /**
     * Holds either the last value returned by AudioManager.requestAudioFocus or a value set by the
     * focus listener. 0 means no focus is recorded; AUDIOFOCUS_GAIN (1, the same value as a
     * granted request) means focus is held.
     */
    private int audioFocus = 0;

    /**
     * Created when the class loads, before onCreate runs, and shared by all callers.
     */
    public static final NaviHelper naviHelper = new NaviHelper();
    private DMDownloadOfflinePoiService offlinePoiService = null;

    private boolean dataReady = false;

    private boolean grammarLoaded = false;

    /**
     * Counts addQuitCount calls. Only resetQuitCount sets it back to 0; nothing else does.
     */
    private static int quitCount = 0;

    private static boolean inBackground = false;

    private boolean autoReply = false;

    private static boolean specialDoPublicAmap = false;

    /**
     * A single object is reused for every call. Each getWindowParams call overwrites its x and y,
     * so every caller sees the same, latest values.
     */
    private final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

    /**
     * Reads the saved x and y from a new DMPreferences on each call. Both default to 0 when
     * nothing has been stored.
     */
    public WindowManager.LayoutParams getWindowParams() {
        final DMPreferences prefs = new DMPreferences(getApplicationContext());
        if (windowParams != null) {
            windowParams.x = prefs.getInt("wm_param_x_key", 0);
            windowParams.y = prefs.getInt("wm_param_y_key", 0);
        }
        Logger.debug("get wm params=" + windowParams);
        return windowParams;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // setInstance runs last in this sequence. While DeviceInfo.init and AppInitializer.init
        // are running, getInstance() and getAppContext() still return null.
        DeviceInfo.init(getApplicationContext());
        AppInitializer.getInstance().init(getApplicationContext());
        initPreferences(getApplicationContext());
        // Computed once at startup. Later the flag changes only when some caller invokes
        // updateDaytime again.
        updateDaytime();
        setInstance(this);
    }


    public static void initPreferences(Context context) {
        prefs = new DMPreferences(context);
    }

    private static void setInstance(DMApplication application) {
        instance = application;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * A flag of true means driver mode goes to the background. Only a change of state sends QUITE
     * (entering the background) or LAUNCH (leaving it). StatusChanged is sent on every call, with
     * DRIVE_MODE_ON set to !flag. For example, calling this with true twice from the foreground
     * sends one QUITE but two StatusChanged broadcasts, both with DRIVE_MODE_ON=false.
     */
    public void setRunningInBackground(boolean flag) {
        Log.d("DMApplication", "setRunningBackgroundFlag---flag=" + flag + "| bRunningBackground =" + runningInBackground);
        if (runningInBackground != flag) {
            runningInBackground = flag;
            if (runningInBackground) {
                Log.d("DMApplication", "send Quite");
                Intent intent = new Intent("talletia.com.cn.driverMode.QUITE");
                sendBroadcast(intent);
            } else {
                Log.d("DMApplication", "send Launch");
                Intent intent = new Intent("talletia.com.cn.driverMode.LAUNCH");
                sendBroadcast(intent);
            }
        }

        Intent intentStatus = new Intent("talletia.com.cn.driverMode.StatusChanged");
        intentStatus.putExtra("DRIVE_MODE_ON", !flag);
        sendBroadcast(intentStatus);
        Log.d("DMApplication", "setRunningBackgroundFlag---send broadcast StatusChanged!");
    }

    public boolean isRunningInBackground() {
        Log.d("DMApplication", "getRunningBackgroundFlag---bRunningBackground=" + runningInBackground);
        return runningInBackground;
    }

    public static void updateDaytime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Only hours 7 through 19 count as daytime. At 06:59 the hour is 6 and the flag is false;
        // at 20:00 the hour is 20 and it is false again.
        daytime = (hour > 6) && (hour < 20);
    }

    public static String getCurrentCommand() {
        return currentCommand;
    }

    public static void setCurrentCommand(String currentCommand) {
        DMApplication.currentCommand = currentCommand;
    }

    public static boolean isMusicPlaying() {
        return musicPlaying;
    }

    public static void setMusicPlaying(boolean musicPlaying) {
        DMApplication.musicPlaying = musicPlaying;
    }

    public static boolean isAudioFocusRequested() {
        return audioFocusRequested;
    }

    public static void setAudioFocusRequested(boolean audioFocusRequested) {
        DMApplication.audioFocusRequested = audioFocusRequested;
    }

    public static boolean isBackHome() {
        return backHome;
    }

    public static void setBackHome(boolean backHome) {
        DMApplication.backHome = backHome;
        Logger.debug("set Backhome=" + backHome);
    }

    public static boolean isMoveToFront() {
        return moveToFront;
    }

    public static void setMoveToFront(boolean moveToFront) {
        DMApplication.moveToFront = moveToFront;
        Logger.debug("set moveToFront = " + moveToFront);
    }

    public static int getWakeupState() {
        return wakeupState;
    }

    public static void setWakeupState(int wakeupState) {
        DMApplication.wakeupState = wakeupState;
    }

    public static boolean isNaviStarted() {
        return naviStarted;
    }

    public static void setNaviStarted(boolean naviStarted) {
        DMApplication.naviStarted = naviStarted;
    }

    public static boolean isDaytime() {
        return daytime;
    }

    public static DMApplication getInstance() {
        return instance;
    }

    public static boolean isNaviActive() {
        return naviActive;
    }

    public static String getCurrentPoiName() {
        return currentPoiName;
    }

    public static void setCurrentPoiName(String currentPoiName) {
        DMApplication.currentPoiName = currentPoiName;
    }

    public static void setNaviActive(boolean naviActive) {
        DMApplication.naviActive = naviActive;
    }

    public static String getCurrentAddress() {
        return currentAddress;
    }

    public static void setCurrentAddress(String currentAddress) {
        DMApplication.currentAddress = currentAddress;
    }

    public static String getPendingTarget() {
        return pendingTarget;
    }

    public static void setPendingTarget(String pendingTarget) {
        DMApplication.pendingTarget = pendingTarget;
    }

    public static boolean isSpecialFlag() {
        return specialFlag;
    }

    public static void setSpecialFlag(boolean specialFlag) {
        DMApplication.specialFlag = specialFlag;
    }

    public int getAudioFocus() {
        return audioFocus;
    }

    public void setAudioFocus(int audioFocus) {
        this.audioFocus = audioFocus;
    }

    public static void setSpecialDoPublicAmap(boolean bDoPublicAmap) {
        specialDoPublicAmap = bDoPublicAmap;
        Logger.debug("setSpecialDoPublicAmap :" + bDoPublicAmap);
    }

    public static boolean isSpecialDoPublicAmap() {
        Logger.debug("isSpecialDoPublicAmap :" + specialDoPublicAmap);
        return specialDoPublicAmap;
    }

    public DMDownloadOfflinePoiService getOfflinePoiService() {
        return offlinePoiService;
    }

    public void setOfflinePoiService(DMDownloadOfflinePoiService offlinePoiService) {
        this.offlinePoiService = offlinePoiService;
    }

    public boolean isAutoReply() {
        return autoReply;
    }

    public void setAutoReply(boolean autoReply) {
        this.autoReply = autoReply;
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    public boolean isGrammarLoaded() {
        return grammarLoaded;
    }

    public void setGrammarLoaded(boolean grammarLoaded) {
        Logger.debug("setGrammerLoadOK=" + grammarLoaded);
        this.grammarLoaded = grammarLoaded;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static void setRetryCount(int retryCount) {
        DMApplication.retryCount = retryCount;
    }

    public static boolean isSpeechReady() {
        return speechReady;
    }

    public static void setSpeechReady(boolean speechReady) {
        DMApplication.speechReady = speechReady;
    }

    public static boolean isNavReady() {
        return navReady;
    }

    public static void setNavReady(boolean navReady) {
        DMApplication.navReady = navReady;
    }

    public static boolean isAutoMsgSend() {
        // Depends on prefs having been set by initPreferences. Returns false when the key has
        // never been stored.
        return prefs.getBoolean("AUTO_MSG_SEND", false);
    }

    public static void addQuitCount() {
        quitCount++;
        Logger.debug("addQuiteNum =" + quitCount);
    }

    public static void resetQuitCount() {
        Logger.debug("resetQutieNum");
        quitCount = 0;
    }

    /**
     * Requires more than one quit. After one addQuitCount call this returns false; after a second
     * call it returns true, and it stays true until resetQuitCount.
     */
    public static boolean isQuit() {
        boolean ret = quitCount > 1;
        Logger.debug("isQute =" + ret);
        return ret;
    }

    /**
     * Static flag that PollingBroadcastReceiver checks: while it is true, no task is moved to the
     * front.
     */
    public static void setInBackground(boolean bBackGround) {
        Logger.debug("setbBackGround =" + bBackGround);
        inBackground = bBackGround;
    }

    public static boolean isInBackground() {
        Logger.debug("cur bBackGround =" + inBackground);
        return inBackground;
    }
}
