/*
 * Bridges a native wake-word engine: the package-private Jni* methods call into it, and
 * onCallMessage turns its numbered messages into calls on one shared Ivw40Listener. Wake-up timing
 * arrives in a separate MSG_WAKEUP_TIME message and is kept in static fields, so a later
 * MSG_HAVE_WAKEUP reports the start and end last stored, or 0 before any. loadLibrary must succeed
 * before any Jni* call.
 */
package com.iflytek.yd.ivw;

import android.util.Log;
import com.iflytek.yd.logging.Logger;

public class Ivw40 {

	/**
	 * Package-private, so only classes in this package, such as WakeupForwarder, can implement it.
	 */
	interface Ivw40Listener {
		void onWakeup(int nCMScore, int nKWID, int nStartMS, int nEndMS);
		void onEnrollOk(int nCMScore);
		void onEnrollDone(int nCMScore);
		void onEnrollFail(int nCMScore, int nFailID);
	}
	
	private static final String TAG = Ivw40.class.getSimpleName();
	private static boolean mIsJniLoaded = false;
	private static Ivw40Listener mCallback = null;
	
	/**
	 * Shared between messages: each message updates some of these, and the wake-up and enroll
	 * callbacks read them.
	 */
	private static int g_nCMScore = 0; 
	private static int g_nKeyWordID = 0;
	private static int g_nStartMS = 0;
	private static int g_nEndMS = 0;

	public static final int MSG_HAVE_WAKEUP = 0x00000500;
	public static final int MSG_ENROLL_FAIL = 0x00000501;
	public static final int MSG_ENROLL_OK = 0x00000502;
	public static final int MSG_ENROLL_DONE = 0x0000503;
	public static final int MSG_WAKEUP_TIME = 0x0000505;
	
	static boolean isJniLoaded() {
		return mIsJniLoaded;
	}

	static void setCallback(Ivw40Listener ivwListener) {
		Ivw40.mCallback = ivwListener;
	}

	static boolean loadLibrary(String libPath, boolean isFullPath) {

		if (mIsJniLoaded) {
			return mIsJniLoaded;
		}
		try {
			if (isFullPath) {
				System.load(libPath);
			} else {
				System.loadLibrary(libPath);
			}
			mIsJniLoaded = true;
		} catch (Throwable e) {
			Logger.error(TAG, "loadLibrary error", e);
		}
		return mIsJniLoaded;
	}


	/**
	 * Called from native code. It logs through android.util.Log directly, so these lines appear
	 * even while Logger is disabled.
	 */
	private static int onCallMessage(int nParam1, int nParam2, int msgid) {
		int ret = 0;
		Log.d(TAG,"--> onCallMessage in, MsgID  = "+ msgid + ", nParam1="+ nParam1+ ",nParam2="+nParam2);
		
		// Without a listener the message is dropped, nothing is stored, and -1 is returned instead
		// of 0.
		if (mCallback == null) {
			Log.e(TAG,"onCallMessage error | mCallback is null");
			return -1;
		} 
		
		switch (msgid){
		// nParam1 carries the keyword id and nParam2 the score; the times sent are those of the
		// most recent MSG_WAKEUP_TIME.
		case MSG_HAVE_WAKEUP:
			g_nKeyWordID = nParam1;
			g_nCMScore = nParam2;
			mCallback.onWakeup(g_nCMScore, g_nKeyWordID, g_nStartMS, g_nEndMS);
			break;
		case MSG_ENROLL_FAIL:
			g_nCMScore = nParam2;
			// The second argument is the keyword id kept from the last MSG_HAVE_WAKEUP (0 before
			// any), not a value from this message.
			mCallback.onEnrollFail(g_nCMScore, g_nKeyWordID);
			break;
		case MSG_ENROLL_OK:
			g_nCMScore = nParam2;
			mCallback.onEnrollOk(g_nCMScore);
			break;
		case MSG_ENROLL_DONE:
			g_nCMScore = nParam2;
			mCallback.onEnrollDone(g_nCMScore);
			break;
		case MSG_WAKEUP_TIME:
			// Only stores the times, start from nParam2 and end from nParam1, and calls no
			// listener method; the next MSG_HAVE_WAKEUP reports them.
			g_nStartMS = nParam2; //ms
			g_nEndMS = nParam1; //ms
			Log.d(TAG, "MSG_WAKEUP_TIME g_nStartMS = "+g_nStartMS+", g_nEndMS = "+g_nEndMS);
			break;
		// Unknown ids are logged but still return 0, the same as handled ones.
		default:
			Log.e(TAG,"onCallMessage error|MsgId default = " + msgid);
			break;
		}
		
		Log.d(TAG,"--> onCallMessage over");
		return ret;
	}
	
	static native int JniCreate(byte[] pConfig, int nLen);
	static native int JniProcessData(byte[] pIPDBuffer, int nLen);
	static native int JniSetParam(int nParamID, int nParamValue, int nRes);
	static native int JniEndData();
	static native int JniDestroy();
	static native int JniGetResource(String pResPath);
	static native String JniGetVersion();
	static native int JniReset();
	
	static native int JniIvpCreate(byte[] pConfig, int nLen);
	static native int JniIvpProcessData(byte[] pIPDBuffer, int nLen);
	static native int JniIvpSetParam(int nParamID, int nParamValue, int nRes);
	static native int JniIvpStart();
	static native int JniMergeRes(byte[] pInReg0, int nLenInReg0, byte[] pInReg1, int nLenInReg1, String pOutReg);
	static native int JniIvpDestroy();
	static native int JniIvpGetThresh();
	
}
