/*
 * Wraps native audio entry points behind static methods that first check whether the native
 * library loaded in the static initializer. If loading failed, the int calls return -1 and
 * getWavData returns null instead of throwing UnsatisfiedLinkError. The class keeps no state of
 * its own beyond that flag, so any call order is left to the native side.
 */
package com.iflytek.base.audio;

import com.iflytek.yd.logging.Logger;

public class Speex
{
    private static final String TAG = "Speex";
    private static boolean mIsJniLoaded = false;

    static {
        try {
            System.loadLibrary("speex_yd_v1");
            mIsJniLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Logger.debug(TAG, "loadLibrary speex_yd_v1 error", e);
        }
    }

    public static boolean isJniLoaded() {
        return mIsJniLoaded;
    }

    public static int create() {
        return mIsJniLoaded ? nativeCreate() : -1;
    }

    public static int destroy() {
        return mIsJniLoaded ? nativeDestroy() : -1;
    }

    public static int appendData(byte[] data, int len) {
        return mIsJniLoaded ? nativeAppendData(data, len) : -1;
    }

    public static byte[] getWavData()
    {
    	return mIsJniLoaded ? nativeGetWavData() : null;
    }

    private static native int nativeCreate();
    private static native int  nativeAppendData(byte[] data, int len);
    private static native byte[]  nativeGetWavData();
    private static native int nativeDestroy();
}
