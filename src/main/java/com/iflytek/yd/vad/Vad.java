/*
 * Drives one native voice-activity detector through a single static handle shared by all methods,
 * so the class holds at most one detector at a time. A static block loads the library. Initialize
 * creates the handle and applies default settings; after that, audio is fed with checkVAD, results
 * are pulled with fixFetchData, endData marks the end of input, and uninitialize frees the handle.
 * When the handle is 0, most calls skip native code and return 0 or -2 or clear the output, so
 * calls made before initialize or after uninitialize do nothing native.
 */
package com.iflytek.yd.vad;

import com.iflytek.yd.logging.Logger;
import com.iflytek.yd.speech.vad.VadData;

public class Vad {

    private static final int ERROR_JNILOAD = -2; // returned when the library or the handle is missing
    private static int mVadHandle = 0;  // native VAD handle
    private static final int VAD_DEF_SAMPLE = 16000; // default sample rate

 
    // VAD parameter ids
    private static final int VAD_PARAM_RESPONSETIMEOUT = 0;
    private static final int VAD_PARAM_SPEECHTAIL = 1;
    private static final int VAD_PARAM_SPEECHTIMEOUT = 3;
    private static final int VAD_PARAM_FEATUREENABLE = 5;
    private static final int VAD_PARAM_VADENABLE = 4;
    private static final int VAD_PARAM_EARLYSTARTENABLE = 6;
    /**
     * This id is used by getAppParam and setAppParam. Unlike the other ids, it carries its value
     * in the string argument.
     */
    private static final int VAD_PARAM_APP_KEY = 0x100;
    
    public static void reset() {
        if (mVadHandle!=0)
        JniReset(mVadHandle);
    }

    /**
     * Returns the native result, or -2 when there is no handle. Every setter below that goes
     * through setParam behaves the same way.
     */
    public static int setBeginPointParam(int value) {
        return setParam(VAD_PARAM_RESPONSETIMEOUT,value);
    }
    
    public static int setEndPointParam(int value) {
        return setParam(VAD_PARAM_SPEECHTAIL,value);
    }
        
    public static int setSpeechTimeout(int value) {
        return setParam(VAD_PARAM_SPEECHTIMEOUT,value);
    }
   
    public static int  setFeatrueEnable() {
        return setParam(VAD_PARAM_FEATUREENABLE,1);
    }
    
    public static int  setFeatrueDisable() {
        return setParam(VAD_PARAM_FEATUREENABLE,0);
    }
    
    public static int  setVadEnable() {
        return setParam(VAD_PARAM_VADENABLE,1);
    }
    
    public static int  setVadDisable() {
        return setParam(VAD_PARAM_VADENABLE,0);
    }
    
    public static int  setEarlyStartEnable() {
        return setParam(VAD_PARAM_EARLYSTARTENABLE,1);
    }
    
    public static int  setEarlyStartDisable() {
        return setParam(VAD_PARAM_EARLYSTARTENABLE,0);
    }
    
    /*
     * Creates the native VAD and applies the default parameters.
     */
    public static boolean initialize (){
        // Without the library no native method can be called, so this returns before the handle is
        // touched.
        if(!mIsJniLoad)
        {
        	return false;
        }
        // A zero handle means native creation failed. The defaults below are applied only to a
        // live handle, since setParam would return -2 otherwise.
        mVadHandle = JniInitialize(VAD_DEF_SAMPLE);
        if (mVadHandle!=0)
        {
            // Defaults are begin-point 3000, end-point 1500 and speech timeout 30000; feature
            // output, VAD and early start are then switched on.
            setBeginPointParam(3000);
            setEndPointParam(1500);
            setSpeechTimeout(30000);
            setFeatrueEnable();
            setVadEnable();
            setEarlyStartEnable();            
        }
        
        Logger.debug(TAG,"initialize handle="+ mVadHandle);
        return (0 != mVadHandle);
    }
    
    public static void uninitialize() {
        if(mVadHandle!=0)
        JniUninitialize(mVadHandle);
        // The handle is cleared even when it was already 0, so later calls see no handle and take
        // their fallback paths.
        mVadHandle = 0;
    }
    
    /**
     * Feeds audio to the VAD and updates the volume level of the output.
     * @param buffer audio data
     * @param len data length
     * @param output receives the volume level
     * @return result of the native append, 0 without a handle
     */
    public static int checkVAD(byte[] buffer, int len, VadData output) {
        int ret;
        if (mVadHandle == 0) {
            ret = 0;
        } else {
            // Volume is read after the append, so it reflects the buffer just fed. Without a
            // handle, output is left untouched.
            ret = JniAppendData(mVadHandle,buffer,len);
            output.volumeLevel = JniCalcVolum();
        } 
        return ret;
    }
    
    /**
     * Fetches the VAD status and the speech data; status 11 yields no data.
     * @param output receives status, speech positions and data
     * @return the status, 0 without a handle
     */
    public static int fixFetchData(VadData output) {
        int ret = 0;
        if (mVadHandle == 0) {
            output.wavData = null;
            output.feaData = null;
            output.cmpFeaData = null;
        } else {
            ret = JniFixFetchData(mVadHandle);
            output.status = ret;
            output.lastSpeechStart = JniGetLastSpeechPosStart(mVadHandle);
            output.lastSpeechEnd = JniGetLastSpeechPosEnd(mVadHandle);
            output.lastSpeechQuality = JniGetLastSpeechQuality(mVadHandle);
            output.lastSpeechFirstOut = JniGetLastSpeechFirstOut(mVadHandle);
            // Status 11 is the only case where the buffers are not fetched. The buffer fields are
            // assigned in both branches, so arrays from an earlier call do not remain in output.
            if (11 != output.status) {
                output.wavData = JniGetWavData();
                output.feaData = JniGetFeatureData();
                output.cmpFeaData = JniGetCmpFeatureData();
            } else {
                output.wavData = null;
                output.feaData = null;
                output.cmpFeaData = null;
            }
            // This equals the value from JniFixFetchData. The handle-less branch leaves status
            // unchanged and returns 0.
            ret = output.status;
            
        }
        return ret;
    }
    
    public static int getAppParam() {
        // Checks only that the library loaded, not that a handle exists, and JniGetParam takes no
        // handle.
        if (!mIsJniLoad)
            return ERROR_JNILOAD;
        return JniGetParam(VAD_PARAM_APP_KEY);
    }
    
    public static int setAppParam(String nKey)
    {
        // The int slot is not meaningful for this id and is passed as 0. Returns -2 without a
        // handle.
        return setParam(VAD_PARAM_APP_KEY,0,nKey);
    }
    
    /**
     * Signals the end of the audio input.
     * @return result of the native call, 0 without a handle
     */    
    public static int endData() {
        if (mVadHandle==0)
            return 0;
        return JniEndAudioData(mVadHandle);
    }
	

    private static int setParam(int id,int value,String data)
    {
        // -2 is both the initial value and the handle-less result, so a missing library and a
        // missing handle report the same code.
        int ret = ERROR_JNILOAD;
        if (mVadHandle == 0) {
            ret = ERROR_JNILOAD;
        }
        else
        {
            ret = JniSetParam(mVadHandle,id,value,data);
            Logger.debug(TAG,"setParam id="+id + " value=" + value + " ret="+ ret);
        }
        return ret;
    }
    
    private static int setParam(int id,int value)
    {
        // The cast selects the three-argument overload with a null string for plain integer
        // parameters.
        return setParam(id,value, (String) null);
    }
    
    private static boolean mIsJniLoad = false;
    private final static String TAG = "SPEECH_Vad";
    native static private void JniReset(int vadHandle);
    native static private int JniInitialize(int sampleRate);
    native static private void JniUninitialize(int vadHandle);
    native static private int JniAppendData(int vadHandle, byte[] buffer, int bufferLen);
    native static private int JniCalcVolum();
    native static private int JniFixFetchData(int vadHandle);
    native static private int JniGetLastSpeechPosStart(int vadHandle);
    native static private int JniGetLastSpeechPosEnd(int vadHandle);
    native static private int JniGetLastSpeechQuality(int vadHandle);
    native static private int JniGetLastSpeechFirstOut(int vadHandle);
    native static private byte[] JniGetWavData();
    native static private byte[] JniGetFeatureData();
    native static private byte[] JniGetCmpFeatureData();
    native static private int JniGetParam(int paramId);
    native static private int JniSetParam(int vadHandle, int paramId, int param1, String param2);
    native static private int JniEndAudioData(int vadHandle);

    static {
        try {
        System.loadLibrary("vad2_yd_v4");
        // Reached only if loading succeeds. Initialize and getAppParam consult this flag.
        mIsJniLoad = true;
    } catch (UnsatisfiedLinkError ule) {
        ule.printStackTrace();
    }
    }
}
