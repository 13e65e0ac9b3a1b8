/*
 * Holds process-wide driving-mode state. Most flags and strings live in static fields behind
 * static getters and setters, and a few per-instance fields hang off the single Application
 * object. onCreate sets up device info, installs the crash handler, builds the shared preferences
 * store and computes the day/night flag, then publishes itself as the instance, so getInstance and
 * getAppContext return null until it has run. Auto-message settings are read from and written to
 * preferences instead of memory. setRunningBackground turns background changes into broadcasts
 * that other components can listen for. None of the accessors are synchronised.
 */
package zte.com.cn.driver.mode.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zte.com.cn.driver.mode.device.DeviceInfo;
import zte.com.cn.driver.mode.download.DMDownloadOfflinePoiService;
import zte.com.cn.driver.mode.navi.NaviSessionState;
import zte.com.cn.driver.mode.navi.PoiInfo;
import zte.com.cn.driver.mode.utils.DMLog;

public class DMApplication extends Application {

    private static int launchCount = 0;
    private static int pendingType = 0;
    private static boolean daytime = true;

    private static boolean initialized = false;

    private static DMApplication instance = null;

    private static boolean loadedFlag = false;

    private static String pendingSpeech = "";
    private static String lastContent = "";
    private static String currentText = "";
    private static boolean enabledFlag = false;
    private static String pendingCommand = "";
    private static boolean backHome = true;
    private static boolean moveToFront = false;
    private static boolean offlineMode = false;
    private static boolean specialDoPublicAmap = false;
    private static boolean playingWeather = false;
    private static boolean audioAutoTest = false;
	private static String autoTestRecordFile = "";
	private static String autoTestWakeupRecordFile = "";
	private static boolean interruptFlag=false;
	
    /**
     * Shared navigation session object, created once when the class loads and never replaced
     * because the field is final.
     */
    public static final NaviSessionState naviSession = new NaviSessionState();
    /**
     * Counts quit requests since the last reset; isQuit reports true once the count exceeds 1.
     */
    private static int quitNum = 0;
    private static boolean backgroundState = false;
    private static boolean smsProhibited = false;
    /**
     * Comma-separated model names that isProhibitedDevice tests Build.MODEL against.
     */
    private final static String prohibitedDevice = "ZTE BV0800,ZTE BV0810,";

    /**
     * getNaviItems hands out this list directly, so callers read and edit this same shared list.
     */
    private static List<PoiInfo> naviItems = new ArrayList<PoiInfo>();

    /**
     * Remembers the last value given to setRunningBackground, so the launch and quit broadcasts
     * fire only when it changes.
     */
    private boolean runningBackground = false;

    private int pageIndex = 0;

    private DMDownloadOfflinePoiService offlinePoiService = null;

    private boolean dataReady = false;

    private boolean grammarLoaded = false;

    private boolean wakeFlag = false;
    
    private boolean inHomeActivity = true;

    /**
     * One LayoutParams object is reused by every getWindowParams call, and each call overwrites
     * its x and y.
     */
    private final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

    /**
     * Static store used by the auto-message accessors; it stays null until initPreferences runs,
     * normally from onCreate.
     */
    private static PrefsStore prefs;

    
    /**
     * Reloads the saved window position on every call from a fresh PrefsStore, with x and y
     * defaulting to 0 when nothing was stored. It returns the shared params object, so every
     * caller holds the same instance and sees later updates.
     */
    public WindowManager.LayoutParams getWindowParams() {
    	
    	PrefsStore prefs = new PrefsStore(getApplicationContext());
    	windowParams.x = prefs.getInt("wm_param_x_key", 0);
    	windowParams.y = prefs.getInt("wm_param_y_key", 0);
    	DMLog.logDebug("get wm params=" + windowParams);
		return windowParams;
	}

	/**
	 * Order matters here. The preferences store must exist before anything reads the auto-message
	 * settings, and the instance is published last, so getInstance stays null until the earlier
	 * steps have run.
	 */
	@Override
    public void onCreate() {
        super.onCreate();
        DeviceInfo.init(getApplicationContext());
        CrashQuitHandler crashHandler = CrashQuitHandler.getInstance();
        crashHandler.install(getApplicationContext());
        initPreferences(getApplicationContext());
        updateDaytime();

        setInstance(this);
    }
    
	/**
	 * Each call replaces the previous static store with one built on the given context.
	 */
	public static void initPreferences(Context context) {
		prefs = new PrefsStore(context);
	}

    private static void setInstance(DMApplication instance) {
        DMApplication.instance = instance;
    }

    /**
     * Returns the Application itself as a Context, or null before onCreate has published it.
     */
    public static Context getAppContext() {
        return instance;
    }

    /**
     * Hours 7 through 19 count as daytime. At 06:59 the hour is 6, which fails now > 6, and at
     * 20:00 the hour is 20, which fails now < 20. The flag is recomputed only when this method is
     * called, for example once from onCreate.
     */
    public static void updateDaytime() {
        Calendar calendar = Calendar.getInstance();
        int now = calendar.get(Calendar.HOUR_OF_DAY);
        if (now > 6 && now < 20) {
            daytime = true;
        } else {
            daytime = false;
        }
    }

    public static String getCurrentText() {
        return currentText;
    }

    public static void setCurrentText(String currentText) {
        DMApplication.currentText = currentText;
    }

    public static boolean isEnabledFlag() {
        return enabledFlag;
    }

    public static void setEnabledFlag(boolean enabledFlag) {
        DMApplication.enabledFlag = enabledFlag;
    }

    public static boolean isBackHome() {
        return backHome;
    }

    public static void setBackHome(boolean backHome) {
    	
    	
        DMApplication.backHome = backHome;
        DMLog.logDebug("set Backhome=" + backHome);
    }

    public static boolean isMoveToFront() {
        return moveToFront;
    }

    public static void setMoveToFront(boolean moveToFront) {
        DMApplication.moveToFront = moveToFront;
        DMLog.logDebug("set moveToFront = " + moveToFront);
    }

    public static int getPendingType() {
        return pendingType;
    }

    public static void setPendingType(int pendingType) {
        DMApplication.pendingType = pendingType;
    }

    public static boolean isDaytime() {
        return daytime;
    }

    /**
     * Returns the same object as getAppContext, typed as DMApplication so callers can reach the
     * instance-level accessors.
     */
    public static DMApplication getInstance() {
        return instance;
    }

    public static boolean isLoadedFlag() {
        return loadedFlag;
    }

    public static String getPendingSpeech() {
        return pendingSpeech;
    }

    public static void setPendingSpeech(String pendingSpeech) {
        DMApplication.pendingSpeech = pendingSpeech;

    }

    public static void setLoadedFlag(boolean loadedFlag) {

        DMApplication.loadedFlag = loadedFlag;
    }

    public static String getLastContent() {
        return lastContent;
    }

    public static void setLastContent(String lastContent) {
        DMApplication.lastContent = lastContent;
    }

    public static String getPendingCommand() {
        return pendingCommand;
    }

    public static void setPendingCommand(String command) {
        DMApplication.pendingCommand = command;
    }

    public static boolean isOfflineMode() {
        return offlineMode;
    }

    public static void setOfflineMode(boolean offlineMode) {
        DMApplication.offlineMode = offlineMode;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public static void setSpecialDoPublicAmap(boolean isSpecialDoPublicAmap) {
        DMApplication.specialDoPublicAmap = isSpecialDoPublicAmap;
        DMLog.logDebug("setSpecialDoPublicAmap :"+isSpecialDoPublicAmap);

    }

    public static boolean isSpecialDoPublicAmap() {
        DMLog.logDebug("isSpecialDoPublicAmap :"+specialDoPublicAmap);
        return specialDoPublicAmap;
    }

    public DMDownloadOfflinePoiService getOfflinePoiService() {
        return offlinePoiService;
    }

    public void setOfflinePoiService(DMDownloadOfflinePoiService offlinePoiService) {
        this.offlinePoiService = offlinePoiService;
    }

    public boolean isWakeFlag() {
        return wakeFlag;
    }

    public void setWakeFlag(boolean wakeFlag) {
        this.wakeFlag = wakeFlag;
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
    	DMLog.logDebug("setGrammerLoadOK=" + grammarLoaded);
        this.grammarLoaded = grammarLoaded;
    }

    public static int getLaunchCount() {
        return launchCount;
    }

    public static void setLaunchCount(int launchCount) {
        DMApplication.launchCount = launchCount;
    }

    public static void incrementLaunchCount() {
        DMApplication.launchCount++;
    }

    /**
     * Requires initPreferences to have run. The value is read from preferences on every call and
     * defaults to false.
     */
    public static boolean isAutoMsgSend() {
        boolean isAutoRepy = prefs.getBoolean("AUTO_MSG_SEND", false);
        DMLog.logDebug("isAutoMsgSend :"+isAutoRepy);

        return isAutoRepy;
    }

    public static void setAutoMsgSend(boolean isAutoMsgSend) {
        prefs.setBoolean("AUTO_MSG_SEND", isAutoMsgSend);
        DMLog.logDebug("setAutoMsgSend :"+isAutoMsgSend);

    }

    /**
     * Treats the stored setting as a bit mask and returns true only when every bit of autoItem is
     * set. With the default setting 2, autoItem 2 gives 2 & 2 = 2 (true), autoItem 1 gives 0
     * (false), and autoItem 3 gives 2, which differs from 3 (false).
     */
    public static boolean isAutoMsgItemChosen(int autoItem) {
        int val = getAutoMsgSetting() & autoItem;
        DMLog.logDebug("auto msg item type = " + autoItem + "; is item choose = " + (val == autoItem));
        return val == autoItem;
    }

    /**
     * Defaults to 2 when nothing was saved, so a fresh install reports only that bit as chosen.
     */
    public static int getAutoMsgSetting() {
        return prefs.getInt("SETTINGS_SELECT_AUTOMSG", 2);
    }

    public static void setAutoMsgSetting(int setting) {
    	DMLog.logDebug("set auto msg = " + setting);
        prefs.setInt("SETTINGS_SELECT_AUTOMSG", setting);

    }

    public static String getBlankText() {
        return "";
    }

    public static void incrementQuitNum() {
        quitNum++;
        DMLog.logDebug("addQuitNum =" + quitNum);
    }

    public static void resetQuitNum() {
    	DMLog.logDebug("resetQuitNum");
        quitNum = 0;
    }

    /**
     * True only after at least two incrementQuitNum calls since the last reset: counts 0 and 1
     * give false, and 2 gives true.
     */
    public static boolean isQuit() {
        boolean isQuit = false;
        if (quitNum > 1) {
            isQuit = true;
        }
        DMLog.logDebug("isQuit =" + isQuit);
        return isQuit;
    }

    public static void setBackgroundState(boolean bBackGround) {
    	DMLog.logDebug("setbBackGround =" + bBackGround);
        backgroundState = bBackGround;
    }

    public static boolean isBackgroundState() {
    	DMLog.logDebug("cur bBackGround =" + backgroundState);
        return backgroundState;
    }

    public static void setPlayingWeather(boolean flag) {
    	DMLog.logDebug("setIsPlayingWeather = " + flag);
        playingWeather = flag;
    }

    public static boolean isPlayingWeather() {
    	DMLog.logDebug("isPlayingWeather = " + playingWeather);
        return playingWeather;
    }

    /**
     * The launch and quit broadcasts go out only when the flag actually changes; true sends the
     * quit action and false sends the launch action. The status-changed broadcast is sent on every
     * call, even a repeated one, with DRIVE_MODE_ON set to the opposite of flag, so running in the
     * background reports drive mode as off.
     */
    public void setRunningBackground(boolean flag) {
        Log.d("DMApplication", "setRunningBackgroundFlag---flag=" + flag + "| bRunningBackground =" + this.runningBackground);
        if (runningBackground != flag) {
            runningBackground = flag;
            if (flag) {
            	Log.d("DMApplication", "send Quite");
                Intent quite = new Intent("talletia.com.cn.driverMode.QUITE");
                sendBroadcast(quite);
            } else {
            	 Log.d("DMApplication", "send Launch");
            	 Intent launch = new Intent("talletia.com.cn.driverMode.LAUNCH");
            	 sendBroadcast(launch);
            }
        }
        Intent statusChanged = new Intent("talletia.com.cn.driverMode.StatusChanged");
        statusChanged.putExtra("DRIVE_MODE_ON", !flag);
        sendBroadcast(statusChanged);
        Log.d("DMApplication", "setRunningBackgroundFlag---send broadcast StatusChanged!");

    }

    public boolean isRunningBackground() {
        Log.d("DMApplication", "getRunningBackgroundFlag---bRunningBackground=" + this.runningBackground);
        return runningBackground;
    }

    public static boolean isSmsProhibited() {
        return smsProhibited;
    }

    public static void setSmsProhibited(boolean smsProhibited) {
        DMApplication.smsProhibited = smsProhibited;
    }

    /**
     * Uses String.contains on the comma-separated list, so this is a substring test rather than a
     * match against whole entries.
     */
    public static boolean isProhibitedDevice() {
        DMLog.logDebug("prohibitSendSms = " + Build.MODEL);
        return prohibitedDevice.contains(Build.MODEL);
    }


	public static boolean isAudioAutoTest() {
		DMLog.logDebug("bAudioAutoTest = "+audioAutoTest);
		return audioAutoTest;
	}

	public static String getAutoTestRecordFile() {
		DMLog.logDebug("pathOfAutoTestRecordFile = "+autoTestRecordFile);
		return autoTestRecordFile;
	}

	public static void setAutoTestRecordFile(String pathOfAutoTestRecordFile) {
		DMLog.logDebug("pathOfAutoTestRecordFile = "+pathOfAutoTestRecordFile);
		DMApplication.autoTestRecordFile = pathOfAutoTestRecordFile;
	}

	public static String getAutoTestWakeupRecordFile() {
		DMLog.logDebug("pathOfAutoTestRecordFileOfWakeup = "+autoTestWakeupRecordFile);
		return autoTestWakeupRecordFile;
	}

	public static void setAutoTestWakeupRecordFile(
			String pathOfAutoTestRecordFileOfWakeup) {
		DMLog.logDebug("pathOfAutoTestRecordFileOfWakeup = "+pathOfAutoTestRecordFileOfWakeup);
		DMApplication.autoTestWakeupRecordFile = pathOfAutoTestRecordFileOfWakeup;
	}
	
	
	public static List<PoiInfo> getNaviItems() {
		return naviItems;
	}
	
	public static void setInterruptFlag(boolean flag) {
		interruptFlag = flag;
	}
	
	public static boolean isInterruptFlag() {
		return interruptFlag;
	}

	public void setInHomeActivity(boolean inHomeActivity) {
		this.inHomeActivity = inHomeActivity;
	}

	public boolean isInHomeActivity() {
		DMLog.logDebug("isInHomeActivity  = " + inHomeActivity);
		return inHomeActivity;
	}
}
