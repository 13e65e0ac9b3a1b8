/*
 * Translates integer message codes into readable constant names for logging, with one lookup table
 * per message source: the ASR engine, the VPR engine and the speech service. Each table is filled
 * once when the class loads, and each static getter reads only its own table. The same number can
 * mean different things in different tables, so a caller must use the getter that matches where
 * the code came from.
 */
package com.talletia.halo.log;

import java.util.HashMap;
import java.util.Map;

public class HandleMessageDefine
{

    /**
     * Holds codes 1001 to 1007 from the ASR engine handler. The table is built as an anonymous
     * HashMap subclass whose instance initializer runs the put calls. Here 1001 maps to
     * MSG_ASR_RESULT_OK, while the speech-service table maps 1001 to MSG_AIDL_START_SPEAK.
     */
    private static Map<Integer, String> nuanceAsrEngineMSG = new HashMap(){
    {
        put(1001,"MSG_ASR_RESULT_OK");
        put(1002,"MSG_ASR_RESULT_ERROR");
        put(1003,"MSG_ASR_START_WAKEUP_DELAY");
        put(1004,"MSG_ASR_START_BARGIN_DELAY");
        put(1005,"MSG_ASR_RESTART_RECOGNITION");
        put(1006,"MSG_ASR_RESTART_WAKEUP");
        put(1007,"MSG_ASR_RESTART_BARGEIN");
    }
    };

    /**
     * The VPR codes are sparse, so only the exact keys listed resolve and any value between them
     * yields null.
     */
    private static Map<Integer, String> nuanceVprEngineMSG = new HashMap(){
        {
            put(1,"INIT_OK");
            put(2,"INIT_FAIL");
            put(3,"LOAD_ENGINE_OK");
            put(4097,"TRAINING_COMPLETE");
            put(4098,"TRAINING_FAIL");
            put(4099,"TRAINING_NOT_COMPLETE");
            put(8193,"VOICEPRINT_OK");
            put(8194,"VOICEPRINT_FAIL");
            put(12289,"START_VOICEPRINT_BY_SPEECH_MANAGER_SERVICE");
            put(16385,"START_RECORDING");
            put(16386,"START_TRAIN_AUDIO");
            put(16387,"START_IDENTIFY_AUDIO");
            put(20481,"NOISE_DETECT_VOLUME_LEVEL_CHANGED");
            put(20482,"ON_NOISE_DETECT_RECORD_START");
            put(20483,"ON_NOISE_DETECT_RECORD_STOP");
            put(20484,"ON_TRAIN_RECORD_START");
            put(20485,"ON_TRAIN_RECORD_STOP");
            put(20486,"ON_IDENTIFY_RECORD_START");
            put(20487,"ON_IDENTIFY_RECORD_STOP");
            put(20488,"DETECT_SPEECH_TIMEE_OUT");
            put(20489,"ON_TRAIN_SPEECH_START");
            put(20490,"ON_TRAIN_SPEECH_STOP");
            put(20491,"ON_VPR_SPEECH_START");
            put(20492,"ON_VPR_SPEECH_STOP");
            put(24577,"MSG_START_NOISE_DETECTING");
        }
    };

    /**
     * Speech-service codes are grouped by thousands: 1000s for speaking, 2000s for recognition,
     * 3000s for voiceprint and its noise detection, then single entries for tone, peripheral and
     * semantic messages.
     */
    private static Map<Integer, String> haloSpeechServiceMSG = new HashMap(){
        {
            put(1000,"MSG_AIDL_INIT_SERVICE");
            put(1001,"MSG_AIDL_START_SPEAK");
            put(1002,"MSG_AIDL_STOP_SPEAK");
            put(1003,"MSG_AIDL_SET_SPEAK");
            put(1004,"MSG_AIDL_SET_VOLUME");
            put(1005,"MSG_AIDL_SET_ROLE");
            put(1006,"MSG_AIDL_SET_LANGUAGE");
            put(1007,"MSG_AIDL_INIT_TTS_ENGINE");
            put(1008,"MSG_AIDL_REGISTER_TTS_LISTNER");

            put(2000,"MSG_AIDL_START_RECOGNIZE");
            put(2001,"MSG_AIDL_CANCEL_RECOGNIZE");
            put(2002,"MSG_AIDL_STOP_RECOGNIZE");
            put(2003,"MSG_AIDL_START_WAKEUP");
            put(2004,"MSG_AIDL_CANCEL_WAKEUP");
            put(2005,"MSG_AIDL_START_BARGEIN");
            put(2006,"MSG_AIDL_CANCEL_BARGEIN");
            put(2007,"MSG_AIDL_STOP_DYNAMIC_RECOGNIZE");
            put(2008,"MSG_AIDL_LOAD_GRAMMAR");
            put(2009,"MSG_AIDL_INIT_ASR_ENGINE");
            put(2010,"MSG_AIDL_REGISTER_ASR_LISTNER");
            put(2011,"MSG_AIDL_RETRY_CLOUD_RECOGNIZE");

            put(3000,"MSG_AIDL_INIT_VPR_ENGINE");
            put(3001,"MSG_AIDL_REGISTER_VPR_LISTNER");
            put(3002,"MSG_AIDL_START_VPR_TRAINING");
            put(3003,"MSG_AIDL_STOP_VPR_TRAINING");
            put(3004,"MSG_AIDL_RESET_VPR_TRAIN");
            put(3005,"MSG_AIDL_START_VPR");
            put(3006,"MSG_AIDL_STOP_VPR");

            put(3007,"MSG_AIDL_START_VPR_NOISE_DETECTING");
            put(3008,"MSG_AIDL_STOP_VPR_NOISE_DETECTING");

            put(4000,"MSG_AIDL_PLAY_TONE");

            put(5000,"MSG_AIDL_PERIPHERAL_BTCONNECT");
            put(5001,"MSG_AIDL_PERIPHERAL_BTDISCONNECT");

            put(6000,"MSG_AIDL_SEMANTIC_RECOGNIZE");

        }
    };


    /**
     * Returns the name for a speech-service code, or null when the code has no entry. For example,
     * 2012 returns null because the recognition group stops at 2011, and concatenating that result
     * into a string prints "null".
     */
    public static String getHaloSpeechServiceMSG(int what)
    {
        return haloSpeechServiceMSG.get(what);
    }
    /**
     * Looks up the code in the ASR table, so any code outside 1001 to 1007 returns null.
     */
    public static String getNuanceAsrEngineMSG(int what)
    {
        return nuanceAsrEngineMSG.get(what);
    }

    public static String getNuanceVprEngineMSG(int what)
    {
        return nuanceVprEngineMSG.get(what);
    }

}
