/*
 * Wraps a native audio library behind static calls: a static block tries to load it once, and each
 * wrapper returns -1 or null instead of calling native code when loading failed. Callers run init,
 * then feed buffers through input, then call dinit.
 */
package com.iflytek.yd.vad;

import com.iflytek.yd.logging.Logger;

public class AmrEncode {
    public static boolean isJniLoaded() {
        return mIsloaded;
    }
    
    public static int init(int format){
        if (mIsloaded)
        return nativeInit(format);
        return -1;
    }
    
    public static byte [] input(byte [] buffer,int len)
    {
        if (mIsloaded)
        return nativeInput(buffer,len);
        return null;
    }
    
    public static int dinit(){
        if (mIsloaded)
        return nativeDinit();
        return -1;
    }
    
    private static boolean mIsloaded = false;
    native static private byte[] nativeInput(byte[] data,int len);
    native static private int nativeInit(int format);
    native static private int nativeDinit();

    static {
        try {
        System.loadLibrary("audio_yd_v1");
        // This is set only after loadLibrary returns, so a failed load leaves every wrapper on its
        // fallback value.
        mIsloaded = true;
    } catch (UnsatisfiedLinkError ule) {
        Logger.error("","", ule);
    }
    }
}
