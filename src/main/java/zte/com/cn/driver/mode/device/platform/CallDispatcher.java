/*
 * Picks one PlatformAdapter for the running device from its SDK level and caches it, so callers go
 * through getAdapter instead of building adapters. The choice is made once, under a class lock,
 * and reused for the rest of the process.
 */
package zte.com.cn.driver.mode.device.platform;

import android.os.Build;

import zte.com.cn.driver.mode.device.DeviceInfo;
import zte.com.cn.driver.mode.utils.DMLog;

public final class CallDispatcher {
    private static DeviceInfo.AndroidVersion androidVersion;

    private static PlatformAdapter adapter;

    private CallDispatcher() { // NOPMD
        // not required
    }

    /**
     * The adapter is created on the first call only. The lock on CallDispatcher.class stops two
     * threads from each building one. Every call logs the adapter in use.
     */
    public static PlatformAdapter getAdapter() {
        synchronized (CallDispatcher.class) {
            if (adapter == null) {
                androidVersion = getAndroidVersion();
                initAdapter(androidVersion);
            }
            DMLog.logInfo("adapter=" + adapter);
            return adapter;
        }
    }

    /**
     * Sorts the SDK level into a version bucket: 21 gives ANDROID_5_0, and 22 or above (for
     * example 28) gives ANDROID_5_1. Anything lower, such as 19, stays ANDROID_OTHER.
     */
    private static DeviceInfo.AndroidVersion getAndroidVersion() {
        DeviceInfo.AndroidVersion version = DeviceInfo.AndroidVersion.ANDROID_OTHER;
        int sdkVersion = getSdkVersion();
        DMLog.logInfo("sdkVersion=" + sdkVersion);
        if (sdkVersion == Build.VERSION_CODES.LOLLIPOP) {
            version = DeviceInfo.AndroidVersion.ANDROID_5_0;
        } else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            version = DeviceInfo.AndroidVersion.ANDROID_5_1;
        }
        return version;
    }

    private static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    private static void initAdapter(DeviceInfo.AndroidVersion version) {
        switch (version) {
        case ANDROID_5_0:
            adapter = new Platform50Adapter();
            break;
        case ANDROID_5_1:
            adapter = new Platform51Adapter();
            break;
        // ANDROID_OTHER, meaning any SDK level below 21, ends up here.
        default:
            adapter = new PlatformUnder5Adapter();
            break;
        }
    }
}
