/*
 * Static network and SIM checks over ConnectivityManager, TelephonyManager and system settings,
 * plus DeviceInfo wrappers that switch mobile data on or off and an intent that opens the Settings
 * screen. isNetworkAvailable scans every NetworkInfo and falls back to isNetworkConnected, which
 * takes the application context from DMApplication and checks Wi-Fi, then mobile.
 * checkSimAndAirplaneState combines SIM presence, airplane mode and, on ZTE dual-SIM devices, the
 * slot check in isCardInsertedButNotDefault.
 */
package zte.com.cn.driver.mode.utils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import zte.com.cn.driver.mode.device.DeviceInfo;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.siminfo.SimInfoManager;
import zte.com.cn.driver.mode.siminfo.SimInfoManagerFactory;

/**
 * [网络相关工具类]<BR>
 */
public final class NetworkUtil {
    /**
     * @return 数据网络 true:数据网络是否网络开启 false:数据网络是否网络关闭
     */
    public static boolean isDataNetworkEnabled(Context context) {
        return DeviceInfo.isMobileDataEnabled(context);
    }

    /**
     * 打开数据网络
     */
    public static void turnOnNetwork(Context context) {
        DMLog.logDebug("turnOnNetwork!!!");
        DeviceInfo.openNetwork(context);
        UserEventManager.getInstance().onEvent(EventId.P_Settings_OpenDataNetWork);
    }

    /**
     * 关闭数据网络
     */
    public static void setNetworkEnabled(Context context) {
        // Despite its name, this only switches mobile data off through DeviceInfo.closeNetwork.
        DeviceInfo.closeNetwork(context);
    }

    /**
     * 判断是否有网络
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean nFlag = false;
        NetworkInfo[] all = getAllNetworkInfos(context);
        // A null array, which comes from a missing ConnectivityManager, counts as no connection
        // here and still leads to the fallback check.
        if (all != null) {
            for (int i = 0; i < all.length; i++) {
                if (all[i].getState() == NetworkInfo.State.CONNECTED) {
                    nFlag = true;
                    break;
                }
            }
        } else {
            nFlag = false;
        }
        if (!nFlag) {
            // The fallback reads the Wi-Fi and mobile NetworkInfo directly through the application
            // context, not through the context passed in.
            nFlag = NetworkUtil.isNetworkConnected();
        }
        DMLog.logDebug("NetWorkState Available bRet: " + nFlag);
        return nFlag;
    }

    /**
     * 获取所有网络
     */
    private static NetworkInfo[] getAllNetworkInfos(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(
            Context.CONNECTIVITY_SERVICE);
        return (null != mgr ? mgr.getAllNetworkInfo() : null);
    }

    /**
     * [判断是否在漫游状态]<BR>
     */
    public static boolean isNetworkRoaming(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
            .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.isNetworkRoaming();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(
            Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null when the device has no network of this type, and that case
        // yields false.
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifiConnected = false;
        if (mWifi != null) {
            DMLog.logDebug("isWifiConnected return " + mWifi.isConnected());
            isWifiConnected = mWifi.isConnected();
        }
        return isWifiConnected;
    }

    public static boolean isMobileDataConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
            Context.CONNECTIVITY_SERVICE);
        // Follows the same null rule as isWifiConnected: with no mobile network info the result is
        // false.
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMobileDataConnected = false;
        if (mobNetInfo != null) {
            DMLog.logDebug("isMobileDataConnected return " + mobNetInfo.isConnected());
            isMobileDataConnected = mobNetInfo.isConnected();
        }
        return isMobileDataConnected;
    }

    public static void openNetworkSettings(Context context) {
        DMLog.logDebug("openNetWorkSettingsActivity");
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. A missing Settings
        // activity is only logged.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DMLog.logDebug(e.getLocalizedMessage());
        }
    }

    /*
     * 检查飞行模式是否打开
     */
    @SuppressLint("NewApi")
    public static boolean isAirplaneModeOn(Context context) {
        int airPlaneMode = -1;
        // Before API 17 the airplane setting lives in Settings.System, and from API 17 on in
        // Settings.Global. An unset value defaults to 0, and any non-zero value counts as on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            airPlaneMode = android.provider.Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0);
        } else {
            airPlaneMode = android.provider.Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0);
        }
        DMLog.logDebug("isAirplaneModeOn:" + (0 != airPlaneMode));
        return !(airPlaneMode == 0);
    }

    /*
     * 提取公共方法 检测sim 卡和飞行模式，并校验与是否是3基表关联的方法
     */
    public static boolean checkSimAndAirplaneState(SimInfoManager siminfoManager, Context context) {
        // The result is true when mobile data cannot be used: there is no usable SIM, airplane
        // mode is on, or, on ZTE dual-SIM devices, isCardInsertedButNotDefault reports a single
        // card. siminfoManager is consulted only on that dual-SIM path.
        boolean bNeedMobile = false;
        boolean hasSimCardInPhone = SimInfoManagerFactory.getInstance()
            .hasSimCardInPhone();//所有手机，当前手机是否有SIM卡可用
        boolean isAirplaneModeOn = NetworkUtil.isAirplaneModeOn(context);//没有开启飞行模式
        DMLog.logDebug(
            "hasSimCardInPhone: " + hasSimCardInPhone + " isAirplaneModeOn: " + isAirplaneModeOn);
        /**存在双卡手机**/
        if (DeviceInfo.isZteDevice() && SimInfoManagerFactory.getInstance()
            .isDualSimCardMode()) {//系统为双卡双待
            if (!hasSimCardInPhone || isAirplaneModeOn || isCardInsertedButNotDefault(
                siminfoManager)) {
                bNeedMobile = true;//当前手机在双卡状态下，不可用
            }
        } else {//单卡
            DMLog.logDebug(" 这是一个单卡手机或非ZTE手机 ");
            if (!hasSimCardInPhone || isAirplaneModeOn) {
                bNeedMobile = true;
            }
        }
        return bNeedMobile;
    }

    /**
     * 当前系统支持双卡，只插入在非默认SIM卡槽中，获取不到SIM卡实际位置，此时手机作为单卡手机来使用
     *
     * @param siminfoManager 通过siminfoManager.getDefaultDataPhoneId()可以反应3G卡的位置
     * @return false：不能通信 true：可以通信
     */
    private static boolean isCardInsertedButNotDefault(SimInfoManager siminfoManager) {
        // This initial true is always overwritten below.
        boolean bNeedMobileData = true;

        // Matches slot 0 inserted with a subscription count of 1, or slot 1 inserted with a
        // subscription count of 0.
        boolean isCardInsertedButNotDefault = ((siminfoManager.isSimInserted(0)
            && siminfoManager.getSubscriptionCount() == 1) || (
            siminfoManager.isSimInserted(1)
                && siminfoManager.getSubscriptionCount() == 0));
        int insertedSimCount = CallHelper.getInsertedSimCount();
        DMLog.logDebug(
            "isCardInsertedButNotDefault:" + isCardInsertedButNotDefault + " siminfoManager"
                + ".getDefaultDataPhoneId(): " + siminfoManager.getSubscriptionCount()
                + " insertedSimCount = " + insertedSimCount);
        // True only when exactly one SIM is inserted and one of those slot and count pairs holds.
        // For example, two inserted SIMs give false even if the pair matches.
        if (insertedSimCount == 1 && isCardInsertedButNotDefault) {
            bNeedMobileData = true;
        } else {
            bNeedMobileData = false;
        }
        return bNeedMobileData;
    }

    /**
     * WiFi 或移动数据是否已连接
     */
    public static boolean isNetworkConnected() {
        // Takes its context from DMApplication, so it needs no context from the caller but
        // requires the application instance to exist.
        Context context = DMApplication.getInstance().getApplicationContext();
        return isWifiConnected(context) || isMobileDataConnected(context);
    }
}
