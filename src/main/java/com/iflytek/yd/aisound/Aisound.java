/*
 * Wraps a native speech-output library behind static methods: loadLibrary must succeed before any
 * Jni* call, and setParam and getParam pass straight through to JniSetParam and JniGetParam. One
 * listener set through setAisoundCallbak is shared by the whole process, and each onJni* method
 * forwards its arguments to it, doing nothing while it is null.
 */
package com.iflytek.yd.aisound;

import com.iflytek.yd.logging.Logger;

public class Aisound {
	private static final String LIB_NAME = "aisound5_yd_v3";
	private static final String TAG = Aisound.class.getSimpleName();
	/**
	 * Becomes true only after a System.load or System.loadLibrary call returns without throwing,
	 * and nothing here sets it back to false.
	 */
	private static boolean mIsJniLoaded = false;
	/**
	 * Single process-wide listener; a later setAisoundCallbak replaces the earlier one, and
	 * passing null turns forwarding off.
	 */
	private static IAisoundCallback mAisoundListener = null;
	
	public interface IAisoundCallback {
		
		void onOutPutCallBack(int nHandle, byte[] bytes);

		void onReadResCallBack(int nHandle, int nReadReqPos,
				int nLenReadReq);

		void onProcessCallBack(int nEventID);
		
		void onJniWatchCallBack(int nEventID, String pInfoMsg);
	}
	
	public static boolean isJniLoaded() {
		return mIsJniLoaded;
	}

	public static void setAisoundCallbak(IAisoundCallback iAisoundCallback) {
		mAisoundListener = iAisoundCallback;
	}

	public static int setParam(int nParamID, int nParamValue) {
		return JniSetParam(nParamID, nParamValue);
	}

	public static int getParam(int nParamID) {
		return JniGetParam(nParamID);
	}
	
	public static native int JniCreate(int[] pHandleArray);
	
	public static native int JniDestory();
	
	public static native int JniSetParam(int nParamID,int nParamValue);
	
	public static native int JniGetParam(int nParamID);
	
	
	public static native int JniSpeak(String pText,int nTextLen,int nCurPos,int nMaxLen,int nPlayID, int nVoice,int nSpeed);
	
	public static native int JniStop();
	
	public static native int JniReadResCopy(int nDataLen,byte[] pData);
	
	public static native String JniGetVersion();
	
	
	public static void onJniOutputCB(int nHandle,byte[] nRetValue){
		if(mAisoundListener != null){
			mAisoundListener.onOutPutCallBack(nHandle,nRetValue);
		}
	}
	
	public static void onJniReadResCB(int resID, int nReadReqPos, int nLenReadReq){
		if(mAisoundListener != null){
			mAisoundListener.onReadResCallBack(resID, nReadReqPos, nLenReadReq);
		}
	}
	
	public static void onJniProcessCB(int nEventId, int nEventInfo){
		// Only the event id reaches the listener; nEventInfo is not passed on.
		if(mAisoundListener != null){
			mAisoundListener.onProcessCallBack(nEventId);
		}
	}
	
	public static void onJniWatchCB(int nAppCBHandle, String pInfoMsg){
		if(mAisoundListener != null){
			mAisoundListener.onJniWatchCallBack(nAppCBHandle , pInfoMsg);
		}
	}
	
	public static boolean loadLibrary(String libPath, boolean isFullPath) {
		// After one success, later calls return true at once without loading again, even when
		// given a different path.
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

}
