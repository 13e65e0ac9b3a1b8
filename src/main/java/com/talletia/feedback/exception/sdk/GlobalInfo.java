package com.talletia.feedback.exception.sdk;

import android.content.Context;

import com.talletia.feedback.exception.sdk.comm.ConstantDefine;

/**
 * Process-wide state of the exception SDK; filled in by ZTEException.init.
 */
public class GlobalInfo {
    public static String URL_BASE = ConstantDefine.defualtUrl;
    /**
     * Null until init sets it. DBHelper reads it, and ProviderAvailability answers false while it
     * is null.
     */
    public static Context context = null;
    public static boolean initialized = false;
    /**
     * Seconds since the epoch for the reference time set in init.
     */
    public static long criterion = 0L;

    /**
     * These device and app fields start null and stay null until something assigns them.
     */
    public static String appid;
    public static String did;
    public static String model;
    public static String os_version;
    public static String os_id;
    public static String manufacturer;
    public static String brand;
    public static String device;
    public static String build;
    public static String currentCarrier;
    public static String networkType;
    public static String versionName;
    public static String versionCode;
}
