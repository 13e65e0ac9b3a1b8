/*
 * Static entry point that fills GlobalInfo with app and device details and turns on
 * uncaught-exception reporting through ExceptionModule. Every operation with a body here, other
 * than the private init, holds the shared sync lock, so initialization, clearing, sending and
 * error recording do not overlap. A public init must run before onError or a crash, since
 * ExceptionModule needs the context given there.
 */
package com.talletia.feedback.exception.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.talletia.feedback.exception.sdk.comm.ConstantDefine;
import com.talletia.feedback.exception.sdk.comm.PayloadManager;
import com.talletia.feedback.exception.sdk.db.DBHelper;
import com.talletia.feedback.exception.sdk.util.Constants;
import com.talletia.feedback.exception.sdk.util.Util;

import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

/**
 * The Class ZTEException.
 */
public class ZTEException  {

    /** The app context. */
    private static Context appContext = null;

    /** Sync lock for static synchronization */
    protected static final Byte[] sync = {};


    /**
     * Prevents instantiation of ZTEException.
     */
    private ZTEException(){}

    /**
     * Initializes this class and enables reporting of uncaught exceptions.
     * @param activity
     */
    public static void init(Activity activity)
    {
        synchronized(sync)
        {
            // The application context goes to GlobalInfo, while the activity itself is given to
            // ExceptionModule for its dialogs and intents.
            appContext = activity.getApplicationContext();
            init();
            ExceptionModule.getInstance().setReportUncaughtExceptions(true, activity);
        }
    }

    /**
     * Initializes this class and enables reporting of uncaught exceptions.
     * @param context
     * @param url
     */
    public static void init(Context context,String url)
    {
        synchronized(sync)
        {
            appContext = context.getApplicationContext();
            init();
            ExceptionModule.getInstance().setReportUncaughtExceptions(true, context);
            // The upload base URL is set after initialization and overwrites any earlier value on
            // each call.
            GlobalInfo.URL_BASE = url;
        }
    }

    protected static void clear()
    {
        synchronized(sync)
        {
            // Runs DBHelper's upgrade hook on the writable database, with 1 as both the old and
            // the new version.
            DBHelper laDBHelper = DBHelper.getInstance();
            laDBHelper.onUpgrade(laDBHelper.getWritableDatabase(), 1, 1);
        }
    }

    /**
     * Send collection information
     */
    protected static void sendCollectionInfo(ExceptionSendResult result)
    {
        synchronized(sync)
        {
            // Hands the callback to PayloadManager, which ExceptionModule relies on to exit once
            // sending ends.
            PayloadManager.getInstance().ensureRunning(result);
        }
    }

    /**
     * Ensure initialization.
     */
    private static void init()
    {
        // The context is refreshed on every call, but the rest runs only once, guarded by
        // GlobalInfo.initialized, which is set at the end.
        GlobalInfo.context = appContext;
        if(GlobalInfo.initialized){
            Log.v("Already initialized...");
        }else{
            Log.v("Initializing...");
            /*
             * Save criterion
             */
            GregorianCalendar crit = new GregorianCalendar(2000,1,1,0,0,0);//时差为零
            crit.setTimeZone(new SimpleTimeZone(0, "GMT"));
            // Month index 1 is February, so the reference instant is 1 February 2000 at midnight;
            // dividing by 1000 stores it in whole seconds.
            GlobalInfo.criterion = crit.getTimeInMillis()/1000;
            String app_id = null;
            try{
                ApplicationInfo appInfo = appContext.getPackageManager()
                .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                // The app id comes from the manifest meta-data key appuid; a missing or empty
                // value is only logged, and null is stored.
                if(appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey("appuid"))
                {
                    app_id = appInfo.metaData.getString("appuid");
                }
            }catch(Exception e){
                Log.e("Unexpected error while reading application info.", e);
            }
            if(app_id == null || app_id.equals(""))
                Log.e("No ZTEStatistics appid specified. Please make sure you have specified your appid in your AndroidManifest.xml");
            try{
                // Any exception in this block, such as a SecurityException from getDeviceId
                // without the phone-state permission, is logged and skips the fields after it.
                GlobalInfo.appid = app_id;
                GlobalInfo.model = android.os.Build.MODEL;
                GlobalInfo.os_version = android.os.Build.VERSION.RELEASE;
                GlobalInfo.os_id = android.os.Build.DISPLAY;
                GlobalInfo.manufacturer = android.os.Build.MANUFACTURER;
                GlobalInfo.brand = android.os.Build.BRAND;
                GlobalInfo.device = android.os.Build.DEVICE;
                GlobalInfo.build = android.os.Build.VERSION.INCREMENTAL;
                TelephonyManager manager=(TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                GlobalInfo.currentCarrier = manager.getNetworkOperatorName();
                GlobalInfo.networkType = Constants.networkTypeAsString(manager.getNetworkType());
                System.out.println("init currentCarrier="+manager.getNetworkOperatorName());
                System.out.println("init networkType="+Constants.networkTypeAsString(manager.getNetworkType()));
                // A null device id is replaced by the default from ConstantDefine.
                if(manager.getDeviceId() != null)
                    GlobalInfo.did = manager.getDeviceId();
                else{
                    Log.e("NO IMEI");
                    GlobalInfo.did = ConstantDefine.defualtIMEI;
                }

            }catch(Exception e){
                Log.v(e.toString());
            }
            // Runs even when the block above failed, so did may still be null here.
            GlobalInfo.did=Util.transferDid(GlobalInfo.did);

            try {
                PackageManager manager = appContext.getPackageManager();
                PackageInfo info = manager.getPackageInfo(
                        appContext.getPackageName(), 0);
                GlobalInfo.versionName = info.versionName;
                // versionCode is stored as a string; an unknown package name leaves both version
                // fields unset.
                GlobalInfo.versionCode = Integer.toString(info.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                Log.v(e.toString());
            }

            GlobalInfo.initialized = true;
            Log.v("Done initializing...");
        }
    }

    protected static void onError(Throwable e)
    {
        synchronized(sync)
        {
            // Records a caught throwable through ExceptionModule.onError under the shared lock,
            // without any dialog.
            ExceptionModule.getInstance().onError(e);
        }
    }
}
