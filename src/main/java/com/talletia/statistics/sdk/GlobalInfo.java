package com.talletia.statistics.sdk;

import android.content.Context;

import com.talletia.statistics.sdk.comm.ConstantDefine;

/**
 * Holds process-wide mutable state as public static fields: app identity from the manifest, device
 * details, session and timing values, and the per-type send switches in SDKConfig.
 * ZTEStatistics.init fills most of it, and no access to these fields is synchronized here.
 */
public class GlobalInfo {
	/*
	 * General data
	 */
	public static String appid = null;
	public static String market = "preload";
	public static String msg;
	public static final String sdk_version = "3.2.2";
	public static boolean initialized = false;
	/**
	 * Stays -1 until init stores a session ID, which happens only after the device record update
	 * succeeds.
	 */
	public static int sessionID = -1;
	/**
	 * Set by init as a seconds value, not milliseconds.
	 */
	public static long criterion = 0L;
	
	public static String URL_BASE = ConstantDefine.defualtUrl;
	
	public static Context context = null;

	public static long lastActInTime = 0L;
	public static boolean login_status = false;
	
	/*
	 * Device data
	 */
	// 机型
	public static String model;
	// 操作系统版本号
	public static String os_version;
	// 操作系统内部ID
	public static String os_id;
	// 厂商
	public static String manufacturer;
	// 品牌
	public static String brand;
	// 设备标识（IMEI）
	public static String did;
	// 国际化支持的语言版本
	public static String language;
	// 设备的显示尺寸
	public static String resolutions;
	// MAC地址
	public static String MAC;
	// ANDROID_ID
	public static String uuid;

	public static String versionName;
	public static String versionCode;

	public static class SDKConfig {
		/**
		 * Volatile because the background thread in ZTEStatistics.initSDKSendConfig overwrites
		 * these while other threads read them. Each starts true, so sending stays on unless a
		 * server response turns it off.
		 */
		public static volatile boolean eventsSendFlag = true;
		public static volatile boolean exceptionSendFlag = true;
		public static volatile boolean pvSendFlag = true;
		public static volatile boolean launchSendFlag = true;
	}
}
