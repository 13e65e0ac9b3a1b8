/*
 * Stand-in for the MSC cloud-speech JNI class (vendor class over the native MSC library and the
 * vendor's servers, not in the tree). Neither can be had here, so the engine is unavailable: every
 * init, login, session and data call reports ENGINE_UNAVAILABLE (in its return value or in the
 * session info) and hands back no handle and no data; the closing calls succeed.
 */
package com.iflytek.yd.msc;

/**
 * Unlike the real class, whose methods call into the native MSC library, these methods load no
 * library and keep no state. fail() writes the error code only into a non-null info, so a call
 * passed null info reports failure only through its null or ENGINE_UNAVAILABLE result.
 */
public final class MSC {
    public static final int ENGINE_UNAVAILABLE = -1;

    private MSC() {}

    private static <T> T fail(MSCSessionInfo info) {
        if (info != null)
            info.setErrorCode(ENGINE_UNAVAILABLE);
        return null;
    }

    public static void DebugLog(boolean on) {}

    public static int QMSPLogin(byte[] user, byte[] password, byte[] params) { return ENGINE_UNAVAILABLE; }
    public static int QMSPLogOut() { return 0; }
    public static int QMSPSetParam(byte[] key, byte[] value) { return ENGINE_UNAVAILABLE; }
    public static byte[] QMSPUploadData(byte[] name, byte[] data, int len, byte[] params, MSCSessionInfo info) { return fail(info); }
    public static byte[] QMSPDownloadData(byte[] params, MSCSessionInfo info) { return fail(info); }
    public static byte[] QMSPSearch(byte[] params, byte[] text, MSCSessionInfo info) { return fail(info); }

    public static int QISRInit(byte[] params) { return ENGINE_UNAVAILABLE; }
    public static int QISRFini() { return 0; }
    public static char[] QISRSessionBegin(byte[] grammars, byte[] params, MSCSessionInfo info) { return fail(info); }
    public static int QISRSessionEnd(char[] session, byte[] hint) { return 0; }
    public static int QISRAudioWrite(char[] session, byte[] data, int len, int status, MSCSessionInfo info) { fail(info); return ENGINE_UNAVAILABLE; }
    public static byte[] QISRGetResult(char[] session, MSCSessionInfo info) { return fail(info); }
    public static int QISRGetParam(char[] session, byte[] name, MSCSessionInfo info) { fail(info); return ENGINE_UNAVAILABLE; }
    public static int QISRSetParam(char[] session, byte[] name, byte[] value) { return ENGINE_UNAVAILABLE; }

    public static int QISEInit(byte[] params) { return ENGINE_UNAVAILABLE; }
    public static int QISEFini() { return 0; }
    public static char[] QISESessionBegin(byte[] params, byte[] userModelId, MSCSessionInfo info) { return fail(info); }
    public static int QISESessionEnd(char[] session, byte[] hint) { return 0; }
    public static int QISETextPut(char[] session, byte[] text, byte[] params) { return ENGINE_UNAVAILABLE; }
    public static int QISEAudioWrite(char[] session, byte[] data, int len, int status, MSCSessionInfo info) { fail(info); return ENGINE_UNAVAILABLE; }
    public static byte[] QISEGetResult(char[] session, MSCSessionInfo info) { return fail(info); }
    public static int QISEGetParam(char[] session, byte[] name, MSCSessionInfo info) { fail(info); return ENGINE_UNAVAILABLE; }

    public static int QTTSInit(byte[] params) { return ENGINE_UNAVAILABLE; }
    public static int QTTSFini() { return 0; }
    public static char[] QTTSSessionBegin(byte[] params, MSCSessionInfo info) { return fail(info); }
    public static int QTTSSessionEnd(char[] session, byte[] hint) { return 0; }
    public static int QTTSTextPut(char[] session, byte[] text) { return ENGINE_UNAVAILABLE; }
    public static byte[] QTTSAudioGet(char[] session, MSCSessionInfo info) { return fail(info); }
    public static char[] QTTSAudioInfo(char[] session) { return null; }
    public static int QTTSGetParam(char[] session, byte[] name, MSCSessionInfo info) { fail(info); return ENGINE_UNAVAILABLE; }
}
