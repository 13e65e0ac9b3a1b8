package com.talletia.feedback.util;

import android.content.pm.PackageManager;

import com.talletia.feedback.exception.sdk.GlobalInfo;

/**
 * Tells whether the feedback app that hosts the exception provider is installed.
 */
public class ProviderAvailability {
    public static boolean isAvailable(String packageName) {
        // With no context there is nothing to ask, so the app counts as not installed.
        if (GlobalInfo.context == null) {
            return false;
        }
        try {
            GlobalInfo.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
