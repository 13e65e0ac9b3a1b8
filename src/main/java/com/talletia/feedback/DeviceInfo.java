/*
 * Gathers phone, application and build details and serializes them into one JSON string through
 * toJson. The constructor reads telephony data and package data in two separate try blocks, so a
 * failure in one leaves only that group's fields at their defaults. account and uid are static:
 * FeedbackManager.updateAccountInfo sets them, and every instance's JSON includes whatever they
 * hold at call time. Model, brand, OS and ROM values are not stored; they are read again on each
 * toJson call.
 */
package com.talletia.feedback;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    private String deviceId = null;
    private String subscriberId = null;
    private String operatorName = null;
    private String netType = null;

    private String appUid = null;
    private int versionCode = 0;
    private String versionName = null;

    /**
     * Static, so account details stored once by the account service callback reach every
     * DeviceInfo created later.
     */
    private static String account = null;
    private static String uid = null;

    private String reserved = null;

    public DeviceInfo(Context context) {
        // A missing permission or service throws here and the exception is logged. Fields read
        // before the failing call keep their values, and the rest stay null.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            subscriberId = tm.getSubscriberId();
            operatorName = tm.getNetworkOperatorName();
            netType = getNetworkTypeName(tm.getNetworkType());
        } catch (Exception e) {
            FeedbackLogger.logInfo("read phone state failed! exception:" + e);
        }

        // version code name
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();

            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and the resulting
            // exception also skips the version reads below. That leaves versionCode at 0 and
            // versionName at null.
            String appuid = info.metaData.getString("appuid");
            appUid = appuid;

            PackageInfo pinfo = pm.getPackageInfo(packageName, 0);
            versionName = pinfo.versionName;
            versionCode = pinfo.versionCode;
        } catch (Exception e) {
            FeedbackLogger.logInfo("read appuid failed! exception:" + e);
        }
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
    /**
     * Reads two system properties by reflection on SystemProperties.get(key, default) and prefers
     * the first. Example: if the first property is absent it comes back as "unknown", so the
     * display id is returned. If reflection fails, both stay "unknown" and "unknown" is returned.
     */
    public String getRomVersion() {
        String prop1 = "unknown";
        String prop2 = "unknown";
        try {
            Class<?> systemproperties = Class
                    .forName("android.os.SystemProperties");
            Method method = systemproperties.getMethod("get", String.class, String.class);
            // get is static, so the receiver passed to invoke is ignored.
            prop1 = (String) method.invoke(systemproperties,
                    "apps.setting.product.release", "unknown");
            prop2 = (String) method.invoke(systemproperties,
                    "ro.build.display.id", "unknown");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        if (!prop1.equals("unknown")) {
            return prop1;
        }

        return prop2;
    }

    public static void setAccount(String account) {
        DeviceInfo.account = account;
    }

    public static void setUid(String uid) {
        DeviceInfo.uid = uid;
    }

    /**
     * Returns null if any put throws JSONException; otherwise it returns the serialized object.
     */
    public String toJson() {
        String ret = null;
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", deviceId);
            json.put("appUid", appUid);
            json.put("appVerCode", versionCode);
            json.put("appVerName", versionName);
            json.put("sId", subscriberId);
            json.put("operator", operatorName);
            json.put("netType", netType);
            json.put("model", getModel());
            json.put("brand", getBrand());
            json.put("osVer", getOsVersion());
            json.put("mobileSWVer", getRomVersion());
            json.put("account", account);
            json.put("uid", uid);
            ret = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Maps a telephony network-type code to a readable label, e.g. 13 gives "LTE". Any code not
     * listed, including 0, yields "unknown".
     */
    private String getNetworkTypeName(int i) {
        String ret = "unknown";
        switch (i) {

        case 5:
            ret = "EVDO revision 0";
            break;
        case 6:
            ret = "EVDO revision A";
            break;
        case 12:
            ret = "EVDO revision B";
            break;
        case 1:
            ret = "GPRS";
            break;
        case 2:
            ret = "EDGE";
            break;
        case 7:
            ret = "1xRTT";
            break;
        case 4:
            ret = "CDMA";
            break;
        case 14:
            ret = "eHRPD";
            break;
        case 9:
            ret = "HSUPA";
            break;
        case 10:
            ret = "HSPA";
            break;
        case 8:
            ret = "HSDPA";
            break;
        case 11:
            ret = "iDen";
            break;
        case 3:
            ret = "UMTS";
            break;
        case 13:
            ret = "LTE";
            break;
        default:
            ret = "unknown";

        }
        return ret;
    }
}
