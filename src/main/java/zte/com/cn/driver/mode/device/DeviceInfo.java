/*
 * Static holder of device facts and a front for telephony actions. init must run first: it picks
 * the chip vendor from build brand, model and hardware, and hands that vendor to
 * SimInfoManagerFactory to set up SIM handling and the phone count. It then reads the display's
 * default density. Call, network and data methods forward to the platform adapter from
 * CallDispatcher, while SIM queries go to the SimInfoManagerFactory instance. makeCall,
 * openNetwork and closeNetwork throw IllegalStateException if init has not run.
 */
package zte.com.cn.driver.mode.device;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import zte.com.cn.driver.mode.device.platform.CallDispatcher;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.siminfo.SimInfoManagerFactory;
import zte.com.cn.driver.mode.utils.DMLog;

public final class DeviceInfo {
    private static ChipVendor chipVendor;
    /**
     * Stays 0 until init, and is also 0 when the density property cannot be read.
     */
    private static int defaultDensity = 0;
    private static boolean initialized = false;
    /**
     * Starts at 1 and becomes 2 only if the SIM manager reports dual-SIM mode during init; nothing
     * here sets it back to 1.
     */
    private static int phoneCount = 1;

    public enum AndroidVersion {
        ANDROID_5_0,
        ANDROID_5_1,
        ANDROID_OTHER
    }

    public enum ChipVendor {
        QUALCOMM,
        MTK,
        GENERAL
    }

    public static void init(Context context) {
        DMLog.logInfo("DeviceInfo.init");
        detectChipVendor();
        // The vendor has to be detected first because the SIM manager factory is initialised for
        // that vendor.
        initPhoneCount(context, chipVendor);
        initialized = true;
        defaultDensity = readDefaultDensity();
    }

    private static void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Exception:Devinfo has not initialized.");
        }
    }

    /**
     * Non-ZTE devices are GENERAL whatever their chip. On ZTE devices, a hardware name of exactly
     * qcom gives QUALCOMM, one starting with mt gives MTK, and anything else gives GENERAL.
     */
    private static void detectChipVendor() {
        DMLog.logInfo("Build.HARDWARE=" + Build.HARDWARE);
        if (!isZteDevice()) {
            chipVendor = ChipVendor.GENERAL;
        } else if (isQualcomm()) {
            DMLog.logDebug("IsQualcomm");
            chipVendor = ChipVendor.QUALCOMM;
        } else if (isMtkPlatform()) {
            DMLog.logDebug("IsMTK");
            chipVendor = ChipVendor.MTK;
        } else {
            chipVendor = ChipVendor.GENERAL;
        }
    }

    private static void initPhoneCount(Context context, ChipVendor chipVendor) {
        SimInfoManagerFactory.init(context, chipVendor);
        if (SimInfoManagerFactory.getInstance().isDualSimCardMode()) {
            phoneCount = 2;
        }
        DMLog.logDebug("initPhoneCount, phoneCount=" + phoneCount);
    }

    public static boolean isZteDevice() {
        // Matches a brand equal to zte, ignoring case and surrounding spaces, or a model
        // containing zte in any case; e.g. a brand of " Zte " or a model of "abc ZTE 1" both
        // count.
        boolean isZTEMobilePhone = (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.trim().equalsIgnoreCase("zte")) || (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.toLowerCase(Locale.getDefault()).contains("zte"));
        DMLog.logInfo("BRAND=" + Build.BRAND + " |MODEL =" + Build.MODEL);
        DMLog.logDebug("isZTEMobilePhone =" + isZTEMobilePhone);
        return isZTEMobilePhone;
    }

    public static boolean isZteStarOne() {
        boolean isStar = false;
        // This is an exact, case-insensitive match on the whole model string, so a model with
        // extra text after the name returns false.
        if ("ZTE STAR".equalsIgnoreCase(Build.MODEL)) {
            isStar = true;
        }
        DMLog.logInfo("isZTEStarOne BRAND=" + Build.BRAND + " |MODEL =" + Build.MODEL + "|ret = " + isStar);
        return isStar;
    }

    /**
     * True on a device that cannot keep the recogniser running while another app plays sound (the
     * ZTE Star, see DMService.handleNaviPreRoute), so recognition falls back to wake-up there.
     */
    public static boolean isSingleSoundMode() {
        return isZteStarOne();
    }

    public static boolean isMtkPlatform() {
        return Build.HARDWARE.startsWith("mt");
    }

    private static boolean isQualcomm() {
        return "qcom".equals(Build.HARDWARE);
    }

    public static ChipVendor getChipVendor() {
        return chipVendor;
    }

    public static int getActiveSlotCount() {
        // Returns the sub id last stored by recordSubId in the SIM manager, not a count of slots.
        return SimInfoManagerFactory.getInstance().getLastSubId();
    }

    public static void recordSubId(Intent intent) {
        // The adapter decides which intent extra holds the id; the base adapter reads the slot
        // extra and falls back to 0.
        int subId = CallDispatcher.getAdapter().getSubIdFromIntent(intent);
        SimInfoManagerFactory.getInstance().setLastSubId(subId);
        DMLog.logInfo("subId=" + subId);
    }

    public static void makeCall(Context context, String action, String phoneNum, int subId) {
        checkInitialized();
        CallDispatcher.getAdapter().makeCall(context, action, phoneNum, subId);
    }

    public static boolean isMobileDataEnabled(Context context) {
        return CallDispatcher.getAdapter().isMobileDataEnabled(context);
    }

    public static void closeNetwork(Context context) {
        checkInitialized();
        CallDispatcher.getAdapter().closeNetwork(context);
    }

    public static void openNetwork(Context context) {
        checkInitialized();
        CallDispatcher.getAdapter().openNetwork(context);
    }

    public static String getImei() {
        String imei = "";
        TelephonyManager tm = (TelephonyManager) DMApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imei = tm.getDeviceId();
        } catch (SecurityException se) {
            DMLog.logErrorMessage(Log.getStackTraceString(se));
        }
        DMLog.logDebug("imei = " + imei);
        if (imei == null) {
            imei = "";
        }
        // Debug builds without a usable device id fall back to a fixed id
        DMApplication application = DMApplication.getInstance();
        boolean isDebug = application != null && application.isDataReady();
        // A null id was mapped to empty above, so both a missing id and the literal 0 count as
        // invalid here.
        boolean isInvalidId = imei.equals("0") || TextUtils.isEmpty(imei);
        if (isDebug && isInvalidId) {
            imei = "20160708";
            DMLog.logDebug("isDebug && isInvalidId, use imei:" + "20160708");
        }
        return imei;
    }

    public static boolean isDualSimEnabled() {
        return SimInfoManagerFactory.getInstance().hasSimCardInPhone();
    }

    // Reads ro.sf.lcd_density through the hidden SystemProperties API
    private static int readDefaultDensity() {
        String result;
        try {
            // SystemProperties.get is static, hence the null receiver; the null default means an
            // unset property comes back null or empty, which the check below maps to 0.
            result = (String) Class.forName("android.os.SystemProperties").getMethod("get", new Class[]{String.class, String.class}).invoke(null, new Object[]{"ro.sf.lcd_density", null});
        } catch (ClassNotFoundException e) {
            DMLog.logDebug("getDefaultDensity exception:ClassNotFoundException");
            result = "0";
        } catch (NoSuchMethodException e2) {
            DMLog.logDebug("getDefaultDensity exception:NoSuchMethodException");
            result = "0";
        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e3) {
            DMLog.logDebug("getDefaultDensity exception:" + e3.toString());
            result = "0";
        }
        if (TextUtils.isEmpty(result)) {
            result = "0";
        }
        // For example, a property of 480 yields 480, while any reflection failure yields 0.
        return Integer.parseInt(result);
    }

    public static int getDefaultDensity() {
        // Returns the value captured at init: 0 before init or when the property was unreadable.
        return defaultDensity;
    }
}
