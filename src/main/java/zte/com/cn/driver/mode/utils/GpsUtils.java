/*
 * Reads and switches the GPS location provider, and decides whether the user should be asked to
 * turn it on. openGpsIfNeeded checks the provider, tries to enable it and records in gpsOpened
 * whether that attempt worked. isGpsPromptNeeded combines GPS state, network state, a system-app
 * check and the application's wake flag, and showOpenGpsDialog launches the confirmation screen.
 * Failures caused by missing permission are logged rather than thrown.
 */
package zte.com.cn.driver.mode.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.ui.DMConfirmDialog;
import zte.com.cn.driverMode.R;

public final class GpsUtils {

    /**
     * Shared static flag, written only through setGpsOpened, recording whether the last switch-on
     * attempt succeeded.
     */
    private static boolean gpsOpened = false;

    public static boolean isGpsEnabled(Context context) {
        boolean enabled = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // A SecurityException leaves the result false, so a permission problem reads as "GPS
            // off".
            enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            DMLog.logError(e);
        }
        return enabled;
    }


    /**
     * Returns true only when GPS was off and this call turned it on. It returns false when GPS was
     * already on or the write was refused, so the result means "switched on by this call", not
     * "now enabled".
     */
    public static boolean enableGps(Context context) {
        boolean ret;
        ContentResolver contentResolver = context.getContentResolver();
        boolean enabled = Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.GPS_PROVIDER);
        if (!enabled) {
            try {
                Settings.Secure.setLocationProviderEnabled(contentResolver, LocationManager.GPS_PROVIDER, true);
                ret = true;
                DMLog.logDebug("openGps..True");
            } catch (SecurityException e) {
                ret = false;
                DMLog.logErrorMessage("openGPS..SecurityException..");
            }
        } else {
            ret = false;
        }
        return ret;
    }

    public static void disableGps(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean enabled = Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.GPS_PROVIDER);
        if (enabled) {
            try {
                Settings.Secure.setLocationProviderEnabled(contentResolver, LocationManager.GPS_PROVIDER, false);
                DMLog.logDebug("closeGps.....");
            } catch (SecurityException e) {
                DMLog.logErrorMessage("closeGps..SecurityException..");
            }
        }
    }

    public static boolean getGpsOpened() {
        return gpsOpened;
    }

    public static void setGpsOpened(boolean opened) {
        gpsOpened = opened;
    }

    /**
     * Does nothing when GPS is already on, so gpsOpened keeps whatever value an earlier call left.
     */
    public static void openGpsIfNeeded(Context context) {
        if (!isGpsEnabled(context)) {
            boolean ret = GpsUtils.enableGps(context);
            GpsUtils.setGpsOpened(ret);
            DMLog.logDebug("openGps ret=" + ret);
        }
    }

    public static boolean isGpsPromptNeeded(Context context) {

        // Sets the wake flag as a side effect when GPS or the network is up. A flag set here keeps
        // suppressing the prompt on later calls unless something else clears it.
        if (isGpsEnabled(context) || NetworkUtil.isNetworkAvailable(context)) {
            DMApplication.getInstance().setWakeFlag(true);
        }

        // True only when all four checks fail. For example, with GPS off, no network and the flag
        // never set, a non-system install gets true.
        return !(ServiceUtils.isSystemApp(context, "talletia.com.cn.driverMode")
                || DMApplication.getInstance().isWakeFlag()
                || NetworkUtil.isNetworkAvailable(context)
                || isGpsEnabled(context));
    }

    public static void showOpenGpsDialog(Context context) {
        Intent intent = new Intent(context, DMConfirmDialog.class);
        intent.putExtra("CONFIRM_TYPE", 14);
        intent.putExtra("TITLE", context.getString(R.string.open_gps_dialog_title));
        intent.putExtra("TEXT", context.getString(R.string.open_gps_dialog_info));
        // Required because the context passed in may not be an activity, and starting an activity
        // from a non-activity context needs a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
