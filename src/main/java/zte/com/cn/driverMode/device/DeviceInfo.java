/*
 * Works out which hardware platform the phone runs on from Build fields, hands that platform to
 * SimFactory, and records whether the phone is in dual-SIM mode. It then forwards SMS sending,
 * refresh and release to the DeviceSimManager singleton. All state is static and set only by init,
 * so init must run first: sendSms, sendMessage, refresh and release throw IllegalStateException
 * before it, and getPlatform returns null. getImei reads the device id through the DMApplication
 * context and can substitute a fixed fallback value.
 */
package zte.com.cn.driverMode.device;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

import zte.com.cn.driverMode.device.sim.DeviceSimManager;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.siminfo.SimFactory;
import zte.com.cn.driverMode.utils.Logger;

public final class DeviceInfo {
    /**
     * Stays null until init runs detectPlatform.
     */
    private static HandwarePlatform platform;
    /**
     * Starts at 1 and is raised to 2 only when SimFactory reports dual-SIM mode; nothing lowers it
     * back, so a later init in single-SIM mode leaves 2.
     */
    private static int simCardCount = 1;
    private static boolean initialized = false;

    public static void init(Context context) {
        Logger.debug("DeviceInfo.init");
        detectPlatform();
        initSimFactory(context, platform);
        initialized = true;
    }

    private static void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Exception:Devinfo has not initialized.");
        }
    }

    /**
     * Any phone that isn't ZTE is GENERAL whatever its hardware. Qualcomm is tested before MTK:
     * HARDWARE must equal "qcom" exactly, while MTK only needs the "mt" prefix, so "mt6735" gives
     * MTK.
     */
    private static void detectPlatform() {
        Logger.debug("Build.HARDWARE=" + Build.HARDWARE);
        if (!isZTEPhone()) {
            platform = HandwarePlatform.GENERAL;
        } else if (isQualcommPlatform()) {
            Logger.info("IsQualcomm");
            platform = HandwarePlatform.QUALCOMM;
        } else if (isMtkPlatform()) {
            Logger.info("IsMTK");
            platform = HandwarePlatform.MTK;
        } else {
            // TODO : ADD MORE platform here
            platform = HandwarePlatform.GENERAL;
        }
    }

    private static void initSimFactory(Context context, HandwarePlatform platform) {
        SimFactory.init(context, platform);
        if (SimFactory.getSiminfoManager().isDualSimCardMode()) {
            simCardCount = 2;
        }
    }

    /**
     * Either test is enough: a brand that trims to "zte" in any case, or a lower-cased model
     * containing "zte". For example, brand "Other" with model "ZTE Blade" returns true.
     */
    public static boolean isZTEPhone() {
        boolean isZTEMobilePhone = (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.trim()
            .equalsIgnoreCase("zte"))
            || (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.toLowerCase(
            Locale.getDefault()).contains("zte"));
        Logger.debug("BRAND=" + Build.BRAND + " |MODEL =" + Build.MODEL);
        Logger.info("isZTEMobilePhone =" + isZTEMobilePhone);
        return isZTEMobilePhone;
    }

    public static boolean isZTEStarOne() {
        boolean ret = "ZTE STAR".equalsIgnoreCase(Build.MODEL);
        Logger.debug("isZTEStarOne BRAND=" + Build.BRAND + " |MODEL =" + Build.MODEL + "|ret = " + ret);
        return ret;
    }

    public static boolean isMtkPlatform() {
        return Build.HARDWARE.startsWith("mt");
    }

    private static boolean isQualcommPlatform() {
        return "qcom"
            .equals(Build.HARDWARE);
    }

    public static HandwarePlatform getPlatform() {
        return platform;
    }

    /**
     * Has no checkInitialized guard and calls SimFactory directly.
     */
    public static int getLastSmsSubId() {
        return SimFactory.getSiminfoManager().getSubIdForLastSms();
    }

    /**
     * Stores the sub id that DeviceSimManager takes from the intent, and getLastSmsSubId reads
     * that value back.
     */
    public static void updateLastSmsSubId(Intent intent) {
        int subId = DeviceSimManager.getInstance().getSubIdFromIntent(intent);
        SimFactory.getSiminfoManager().setSubIdForLastSms(subId);
        Logger.debug("subId=" + subId);
    }

    /**
     * Passes the info for both slots 0 and 1 every time, whatever simCardCount holds.
     */
    public static void sendSms(Context context, int simCardId){
        checkInitialized();
        DeviceSimManager.getInstance().sendSms(context,
            simCardId,
            DeviceSimManager.getInstance().getSimInfo(0),
            DeviceSimManager.getInstance().getSimInfo(1)
        );
    }

    public static void sendMessage(Context context, String dstAddr, String msg,int simCardId) {
        checkInitialized();
        DeviceSimManager.getInstance().sendMessage(context, dstAddr, msg,simCardId);
    }

    public static boolean isSupported(Context context) {
        return DeviceSimManager.getInstance().isSupported(context);
    }

    public static void refresh(Context context) {
        checkInitialized();
        DeviceSimManager.getInstance().refresh(context);
    }

    public static void release(Context context) {
        checkInitialized();
        DeviceSimManager.getInstance().release(context);
    }

    public static String getImei(){
        TelephonyManager manager = (TelephonyManager) DMApplication.getInstance()
                .getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        // If permission is denied, the SecurityException is logged and imei keeps the empty
        // string.
        try {
            imei = manager.getDeviceId();
        }catch(SecurityException e){
            Logger.error(Log.getStackTraceString(e));
        }
        Logger.info("imei = " + imei);
        if(imei == null){
            imei = "";
        }
        DMApplication application = DMApplication.getInstance();
        boolean isDebug = application != null && application.isDataReady();
        // An id counts as invalid when it is empty or "0". It is swapped for the fixed value only
        // when the application exists and reports its data ready; otherwise the empty or "0" id is
        // returned as is.
        boolean isInvalidId = imei.equals("0") || TextUtils.isEmpty(imei);
        if(isDebug && isInvalidId){
            imei = "20160708";
            Logger.info("isDebug && isInvalidId, use imei:" + "20160708");
        }
        return imei;
    }

    public enum HandwarePlatform {
        QUALCOMM, MTK, GENERAL
    }

}
