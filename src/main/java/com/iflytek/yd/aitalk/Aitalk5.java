/*
 * Binds a native recognition engine to Java: loadLibrary loads the library once, the static Jni*
 * methods call into it, and the on* methods hand engine requests to the one IAitalkCallback stored
 * by setCallback. That callback is process-wide state, and each later setCallback replaces it.
 * While no callback is set, every on* method answers with a neutral value, 0 or an empty string
 * for the mark, instead of throwing.
 */
package com.iflytek.yd.aitalk;

import com.iflytek.yd.logging.Logger;

public class Aitalk5 {
	/**
	 * Implemented by the application; its return values matter only for the open, read and mark
	 * methods, because the message and result wrappers below ignore them.
	 */
	public interface IAitalkCallback {
		/**
		 * 消息回调
		 * @param nCode
		 * @return 0 成功
		 */
		public int nativeMessage(int nCode);
		/**
		 * 结果回调
		 * @return 0 成功
		 */
		public int nativeResult();
		/**
		 * 读资源文件
		 * @param fpath
		 * @return
		 */
		public int nativeOpenFile(String fpath);
		/**
		 * 读资源文件
		 * @param fhandle 打开的文件指针
		 * @param offset 偏移
		 * @param size  大小
		 * @return
		 */
		public int nativeReadFile(int fhandle, int offset, int size);
		/**
		 * 页面回调
		 * @return
		 */
		public String nativeGetMark();
	}
	private static final String TAG = Aitalk5.class.getSimpleName();
	
	/**
	 * Set only after a load call returns without throwing, and nothing here resets it.
	 */
	private static boolean mIsJniLoaded = false;
	private static IAitalkCallback mCallback = null;
	
	/**
	 * Loads at most once per process: after success it returns true at once, and on any Throwable
	 * it logs (only while Logger is enabled), returns false and leaves a retry possible.
	 * isFullPath selects System.load, which needs an absolute path, over System.loadLibrary, which
	 * takes a bare library name.
	 */
	public static boolean loadLibrary(String libPath, boolean isFullPath) {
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

	public static boolean isJniLoaded() {
		return mIsJniLoaded;
	}

	public static void setCallback(IAitalkCallback mCallback) {
		// The parameter shadows the static field, so the class-qualified name is needed to store
		// it.
		Aitalk5.mCallback = mCallback;
	}

	/**
	 * 回调函数，与jni连接，不用开放
	 * @param nCode
	 * @return
	 */
	public static int onCallMessage(int nCode){
		if (mCallback != null) {
			// The callback's return value is dropped; this method always returns 0.
			mCallback.nativeMessage(nCode);
		}
		return 0;
	}
	/**
	 * 回调函数，与jni连接，不用开放
	 * @return
	 */
	public static int onCallResult(){
		if (mCallback != null) {
			mCallback.nativeResult();
		}
		return 0;
	}
	/**
	 * 回调函数，与jni连接，不用开放
	 * @param fpath
	 * @return
	 */
	public static int onJniOpenFile(String fpath){
		if (mCallback != null) {
			// Whatever the callback returns goes back unchanged; with no callback the answer is 0.
			return mCallback.nativeOpenFile(fpath);
		}
		return 0;
	}
	/**
	 * 回调函数，与jni连接，不用开放
	 * @param fhandle
	 * @param offset
	 * @param size
	 * @return
	 */
	public static int onJniReadFile(int fhandle, int offset, int size){
		if (mCallback != null) {
			// fhandle, offset and size pass through unchanged, and 0 comes back if no callback is
			// set.
			return mCallback.nativeReadFile(fhandle, offset, size);
		}
		return 0;
	}
	/**
	 * 回调函数，与jni连接，不用开放
	 * @return String 页面内容
	 */
	public static String onJniGetMark() {
		if (mCallback != null) {
			return mCallback.nativeGetMark();
		}
		// An empty string, not null, is the answer when no callback is set.
		return "";
	}

	/**
	 * @param pAssePath
	 *            the path of resource directory
	 */
	public static native int JniCreate(String pAssePath, int nStatePanel);

	/**
	 * Destroy the engine
	 */
	public static native int JniDestroy();
	

	public static native int JniBeginLexicon(String szName);

	public static native int JniAddLexiconItem(String szText,
			int nSetWordDataID);

	public static native int JniAddLexiconItemPhoneme(String szText,
			String string, int nSetWordDataID);

	public static native int JniEndLexicon(String szName);

	public static native int JniSetHotWords(String szText,
			String[] pStrLibarray, int nSetWordDataID);
	/**
	 * 设置参数
	 */
	public static native int JniSetParam(int nParamID, int nParamValue);

	public static native int JniBuildGrammar(byte[] pGramText,
			int nSetWordDataID);

	public static native int JniUpdateGrammar(String szName);

	public static native int JniRunTask();

	public static native int JniSetGrammarPath(String szName);

	public static native int JniGetResCount();

	public static native int JniOnReadResource(byte[] lpBuffer, int nDataLen,
			int nMaxBufSize);

	public static native int JniAppendData(byte[] lpBuffer, int nLength);

	public static native int JniEndData();

	public static native String JniGetItemText(int iResultNo, int iSlotNo,
			int iItemNo);

	public static native int JniGetConfidence(int iResultNo);

	public static native int JniGetSlotConfidence(int iResultNo, int iSlotNo);

	public static native int JniGetEngineState();

	public static native String JniGetSlotName(int iResultNo, int iSlotNo);

	public static native int JniGetSlotNumber(int iResultNo);

	public static native int JniGetItemNumber(int iResultNo, int iSlotNo);

	public static native int JniGetItemId(int iResultNo, int iSlotNo,
			int iItemNo);

	public static native void JniStart(String pTaskParams);

	public static native int JniStop();
}
