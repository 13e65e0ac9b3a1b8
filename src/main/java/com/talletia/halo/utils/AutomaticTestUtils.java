/*
 * Holds process-wide test switches in static fields. initAutomaticTestUtils reads the boolean
 * meta-data key "automaticTest" from the application's manifest entry, and isAutomaticTest returns
 * false until it runs. The location and card states start true and change only through their
 * setters.
 */
package com.talletia.halo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.talletia.halo.HaloSpeechApplication;

public class AutomaticTestUtils {
    private static final String TAG = "AutomaticTestUtils";
    private static boolean isAutomaticTest = false;
    private static boolean mLocationState = true;
    private static boolean mCardState = true;

    public static void initAutomaticTestUtils() {
        isAutomaticTest = getMetaTag("automaticTest");
        Log.d(TAG, "initAutomaticTestUtils:isAutomaticTest = " + isAutomaticTest);
    }

    public static void setLocationState(boolean locationState) {
        mLocationState = locationState;
    }

    public static boolean getLocationState() {
        return mLocationState;
    }

    public static void setCardState(boolean cardState) {
        mCardState = cardState;
    }

    public static boolean getCardState() {
        return mCardState;
    }

    public static boolean isAutomaticTest() {
        return isAutomaticTest;
    }

    /**
     * Requires HaloSpeechApplication.getInstance() to be non-null. A missing package, a missing
     * meta-data bundle or an absent key all yield false, and a key that is not boolean also reads
     * as false through the getBoolean default.
     */
    private static boolean getMetaTag(String tag) {
        boolean result = false;
        Context context = HaloSpeechApplication.getInstance().getApplicationContext();
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null && info.metaData != null) {
            result = info.metaData.getBoolean(tag, false);
        }
        return result;
    }
}
