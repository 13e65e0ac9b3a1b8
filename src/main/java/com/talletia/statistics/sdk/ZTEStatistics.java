/*
 * Static entry point of the statistics SDK. init loads manifest metadata and device details into
 * GlobalInfo, prepares the database, opens a session and starts the payload sender. Lifecycle and
 * event calls are forwarded to ActionManager. Most public calls serialize on the shared sync lock.
 * A background thread fetches per-type send switches from the server, and update queries and
 * downloads each run on their own new thread.
 */
package com.talletia.statistics.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.talletia.statistics.sdk.comm.ConstantDefine;
import com.talletia.statistics.sdk.comm.ZTEStatisticsClient;
import com.talletia.statistics.sdk.db.DatabaseManager;
import com.talletia.statistics.sdk.db.dao.DeviceDao;
import com.talletia.statistics.sdk.db.dao.PVdao;
import com.talletia.statistics.sdk.obj.ResponseObj;
import com.talletia.statistics.sdk.offline.ActionManager;
import com.talletia.statistics.sdk.offline.PayloadManager;
import com.talletia.statistics.sdk.update.GetUpdateInfoThread;
import com.talletia.statistics.sdk.update.UpdateApkInfo;
import com.talletia.statistics.sdk.update.UpdateInfoStatus;
import com.talletia.statistics.sdk.update.UpdateThread;
import com.talletia.statistics.sdk.util.Util;

import org.json.JSONObject;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.regex.Pattern;

public class ZTEStatistics {
	private static Context appContext = null;
	
	/**
	 * A zero-length array used only as the monitor for the synchronized blocks, and the private
	 * init runs inside the lock held by init(Context).
	 */
	public static final Byte[] sync = new Byte[0];

	private ZTEStatistics() {
	}

	/**
	 * Initialize with application context.
	 * 
	 * @param ctx
	 */
	public static void init(Context ctx) {
		synchronized (sync) {
			appContext = ctx.getApplicationContext();
			init();
			// Resets the server URL to the default on every init, so a custom URL must be set
			// after init.
			setCloudUrl(null);
		}
	}
	
	public static void setLoginStatus(boolean status) {
		synchronized (sync) {
			GlobalInfo.login_status = status;
		}
	}
	public static void clear() {
		synchronized (sync) {
			PayloadManager.getInstance().deleteRecord(ConstantDefine.RecordType.EVENT);
			PayloadManager.getInstance().deleteRecord(ConstantDefine.RecordType.LAUNCH);
			PayloadManager.getInstance().deleteRecord(ConstantDefine.RecordType.PAGEVIEW);
			PayloadManager.getInstance().deleteRecord(ConstantDefine.RecordType.EXCEPTION);
		}
	}

	public static void onResume(String activityName) {
		synchronized (sync) {
			ActionManager.onResume(activityName);
		}
	}

	public static void onPause(String activityName) {
		synchronized (sync) {
			ActionManager.onPause(activityName);
		}
	}

	public static boolean onEvent(String id, int duration) {
		synchronized (sync) {
			 // Accepts 1 to 255 characters from the CJK ideograph range, ASCII letters, digits and
			 // underscore. For example, "level_2" reaches ActionManager, while "level-2" or an
			 // empty id returns false and nothing is recorded.
			 Pattern p = Pattern.compile("[\u4e00-\u9fa5_a-zA-Z0-9_]{1,255}");
			 if (p.matcher(id).matches())
			 {
				 ActionManager.onEvent(id, duration);
				 return true;
			 }
			 else
			 {
				 return false;
			 }
		}
	}

	@SuppressWarnings("deprecation")
	private static void init() {
		// The flag is set only when the device record update succeeds, so after a failed update a
		// later init repeats the whole sequence.
		if (GlobalInfo.initialized) {
			Log.i("Already initialized...");
		} else {
			GlobalInfo.context = appContext;
			
			Log.i("Initializing...");
			// Month 1 is the second month because Calendar months are zero-based. GMT keeps the
			// value independent of the device zone, and the division stores it in seconds.
			GregorianCalendar criterionCal = new GregorianCalendar(2000, 1, 1, 0, 0, 0);
			criterionCal.setTimeZone(new SimpleTimeZone(0, "GMT"));
			GlobalInfo.criterion = criterionCal.getTimeInMillis() / 1000L;

			genMetaData();
			genDeviceInfo();
			// Runs after genDeviceInfo so it receives the IMEI read there, if any.
			GlobalInfo.did = Util.transferDid(GlobalInfo.did);

			try {
				PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
				GlobalInfo.versionName = pi.versionName;
				GlobalInfo.versionCode = Integer.toString(pi.versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				Log.i(e.toString());
			}
			
			// Reinstalls the handler captured when ExceptionModule loaded, so uncaught exceptions
			// are not recorded unless reporting is enabled later.
			ExceptionModule.getInstance().setReportUncaughtExceptions(false);
			DatabaseManager.initializeInstance();

			// A return of -1 means failure: then no session ID is assigned, page views are not
			// verified and initialized stays false, though the send config is still fetched.
			if (new DeviceDao().update() != -1L) {
				GlobalInfo.sessionID = Util.getSessionID(appContext);
				new PVdao().verify();

				initSDKSendConfig();
				GlobalInfo.initialized = true;
				Log.i("Done initializing...");
			} else {
				initSDKSendConfig();
			}

			// Both calls run whatever the update outcome, so app use is counted and the sender
			// started even when initialization is incomplete.
			ActionManager.increaseAppUse();

			PayloadManager.getInstance().ensureRunning();
		}
	}

	private static void initSDKSendConfig() {
		// Uses its own thread so init does not wait on the network, and the flags keep their
		// values unless a 200 response parses.
		new Thread(new Runnable() {
			public void run() {
				try {
					Log.i(" initSDKSendConfig starting...");
					JSONObject config = new JSONObject();
					config.put("appid", GlobalInfo.appid);
					
					ZTEStatisticsClient client = new ZTEStatisticsClient();
					ResponseObj result = client.sendRequest(config.toString());
					if (result != null) {
						if (result.getCode() == 200) {
							String configStatus = result.getBody();
							JSONObject jsonObject = new JSONObject(configStatus);

							// Keys are read in order and getBoolean throws on a missing or
							// non-boolean value, so a partial body updates the flags before the
							// failing key and leaves the rest unchanged.
							GlobalInfo.SDKConfig.eventsSendFlag = jsonObject.getBoolean("ev");
							GlobalInfo.SDKConfig.pvSendFlag = jsonObject.getBoolean("pv");
							GlobalInfo.SDKConfig.exceptionSendFlag = jsonObject.getBoolean("ex");
							GlobalInfo.SDKConfig.launchSendFlag = jsonObject.getBoolean("la");
							
							Log.i(" initSDKSendConfig succeed...!");
						}
						Log.i(" initSDKSendConfig responseCode:"+result.getCode());
					}
				} catch (Exception e) {
					Log.e("error initSDKSendConfig.", e);
				} finally {
					// Placed in finally, so the flags are logged after success, a null result, a
					// non-200 code or an exception alike.
					Log.e(" sdkConfig: ev=" +GlobalInfo.SDKConfig.eventsSendFlag+ " pv=" +GlobalInfo.SDKConfig.pvSendFlag +
							" ex="+GlobalInfo.SDKConfig.exceptionSendFlag+" la="+GlobalInfo.SDKConfig.launchSendFlag);
				}
			}
		}).start();
	}

	@TargetApi(Build.VERSION_CODES.DONUT)
	private static void genDeviceInfo() {
		TelephonyManager tm;
		// All reads share one try, so the first exception, such as a null ANDROID_ID, skips every
		// later field, including the IMEI.
		try {
			GlobalInfo.model = android.os.Build.MODEL;
			GlobalInfo.os_version = android.os.Build.VERSION.RELEASE;
			GlobalInfo.os_id = Build.DISPLAY;
			GlobalInfo.manufacturer = Build.MANUFACTURER;
			GlobalInfo.brand = Build.BRAND;
			GlobalInfo.language = Locale.getDefault().getLanguage();
			GlobalInfo.resolutions = Util.getDisplayResolution(appContext);
			GlobalInfo.MAC = Util.getWifiMac(appContext);
			String android_id = android.provider.Settings.Secure.getString(
					appContext.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
			// Drops the first character, so "abc123" becomes "bc123".
			GlobalInfo.uuid = android_id.substring(1);
			
			tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getDeviceId() != null) {
				GlobalInfo.did = tm.getDeviceId();
			} else {
				Log.e("NO IMEI");
			}
		} catch (Exception e) {
			Log.i(e.toString());
		}
	}

	private static void genMetaData() {
		Bundle metaData = null;
		String value = null;
		String msg = null;
		String market = null;
		try {
			ApplicationInfo ai = appContext.getPackageManager()
					.getApplicationInfo(appContext.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != ai && null != ai.metaData) {
				metaData = ai.metaData;
				if (metaData.containsKey("appuid")) {
					value = metaData.getString("appuid");
				}
				if (metaData.containsKey("marketinfo")) {
					market = metaData.getString("marketinfo");
				}
				if (metaData.containsKey("appDescription"))
					msg = metaData.getString("appDescription");
			}
		} catch (Exception e) {
			Log.e("error while reading application info.", e);
		}

		// A missing or empty appid is only logged; it is still assigned to GlobalInfo.appid and
		// init continues.
		if (value == null || value.equals(""))
			Log.e("No ZTEStatistics appid specified. ");

		// Uses the same fallback as GlobalInfo.market's initial value, so market is never null or
		// empty after this method.
		if (market == null || market.equals(""))
			market = "preload";

		GlobalInfo.appid = value;
		GlobalInfo.market = market;
		GlobalInfo.msg = msg;
	}

	public static void setCloudUrl(String cloudUrl) {
		// Not guarded by sync. Null or empty restores the default URL, and any other string is
		// used exactly as given.
		if ((cloudUrl!=null)&&(!cloudUrl.equals(""))) {
			GlobalInfo.URL_BASE = cloudUrl;
		} else {
			GlobalInfo.URL_BASE = ConstantDefine.defualtUrl;
		}
	}
	
	
	/**
	 * Inquiry for update information on a background thread.
	 * 
	 * @param status
	 */
	public static void getUpdateInfo(UpdateInfoStatus status) {
		// Each call starts a separate thread and returns at once.
		Thread thread = new Thread(new GetUpdateInfoThread(status));
		thread.start();
	}
	
	/**
	 * Download & merge the update packet on a background thread.
	 * 
	 * @param mergeDir
	 * @param info
	 */
	public static void update(String mergeDir, UpdateApkInfo info) {
		// Returns immediately, and each call hands mergeDir and info to its own UpdateThread.
		UpdateThread update = new UpdateThread(mergeDir, info);
		Thread thread = new Thread(update);
		thread.start();
	}
}
