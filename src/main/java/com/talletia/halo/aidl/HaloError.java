/*
 * Defines the integer error codes used by the halo binder interfaces, grouped into blocks of a
 * thousand by area: HALO in the 1000s, AUDIO in the 2000s, LOCAL in the 3000s, CLOUD in the 4000s,
 * VPR in the 5000s and TTS in the 6000s. Within each block the specific codes count up from the
 * round number, and the x999 value is that block's OTHER_ERROR fallback. TtsListener.onError
 * receives codes from this set as a plain int. No type ties that int to these values, so receivers
 * match on the numbers themselves.
 */
package com.talletia.halo.aidl;

/**
 * Holds only public static final int constants, and the compiler inlines these into every class
 * that reads them. Changing a value here therefore has no effect on already compiled callers until
 * they are rebuilt, so treat each number as fixed once it is in use.
 */
public class HaloError {

    /*
     * halo aidl service error: 1000~1999
     */
    public static final int ERROR_ID_HALO_SCENE_INVALID                            = 1000;
    public static final int ERROR_ID_HALO_ASR_ENGINE_NULL                          = 1003;
    public static final int ERROR_ID_HALO_ASR_ENGINE_UNINITIALIZED                 = 1008;
    public static final int ERROR_ID_HALO_ASR_LISTENER_NULL                        = 1009;
    public static final int ERROR_ID_HALO_ASR_RECOGNIZING                          = 1010;
    public static final int ERROR_ID_HALO_ASR_RECORDING                            = 1011;
    public static final int ERROR_ID_HALO_ASR_START_RECOGNIZE_INPUTPARAM_INVALID  = 1013;
    public static final int ERROR_ID_HALO_ASR_START_WAKEUP_INPUTPARAM_INVALID      = 1014;
    public static final int ERROR_ID_HALO_ASR_START_BARGEIN_INPUTPARAM_INVALID     = 1015;
    public static final int ERROR_ID_HALO_ASR_RETRY_CLOUD_RECOGNIZE_INPUTPARAM_INVALID = 1016;
    public static final int ERROR_ID_HALO_LOAD_GRAMMAR_INPUTPARAM_INVALID          = 1017;
    public static final int ERROR_ID_HALO_PLAY_TONE_INPUTPARAM_INVALID             = 1018;
    public static final int ERROR_ID_HALO_PERIPHERAL_LISTENER_NULL                 = 1019;
    public static final int ERROR_ID_HALO_SEMANTIC_LISTENER_NULL                   = 1020;
    public static final int ERROR_ID_HALO_SEMANTIC_START_RECOGNIZE_INPUTPARAM_INVALID = 1021;
    /**
     * From here the block goes back to lower numbers (1005, 1006, 1004 and so on) to fill the gaps
     * left above. Taken together, the block covers 1000 through 1021 with each value used exactly
     * once, so a new code should take 1022 and not the value after the last line.
     */
    public static final int ERROR_ID_HALO_GRAMMAR_IS_LOADING                       = 1005;
    public static final int ERROR_ID_HALO_VPR_INIT_FAILED                          = 1006;
    public static final int ERROR_ID_HALO_BACKUP_BUFFERPIPE_NULL                   = 1004;
    public static final int ERROR_ID_HALO_UNSUPPORT_LANGUAGE                       = 1007;
    public static final int ERROR_ID_HALO_ASR_ENGINE_TYPE_INVALID                  = 1012;
    public static final int ERROR_ID_HALO_ASR_ENGINE_NOT_READY                     = 1002;
    public static final int ERROR_ID_HALO_ASR_ENGINE_INIT_FAILED                   = 1001;

    /**
     * Sits at the top of the 1000~1999 range as the fallback for failures that no specific code
     * above describes. Specific codes must stay below it.
     */
    public static final int ERROR_ID_HALO_OTHER_ERROR                              = 1999;

    /*
     * halo aidl service error: 2000~2999
     */
    public static final int ERROR_ID_AUDIO_RECORD_FAILED                           = 2000;
    public static final int ERROR_ID_AUDIO_DURATION_OUT                            = 2001;
    public static final int ERROR_ID_AUDIO_RECORDING                               = 2002;

    /**
     * Fallback for the audio block. Only 2000 to 2002 are assigned, so 2003 upward is free for new
     * codes.
     */
    public static final int ERROR_ID_AUDIO_OTHER_ERROR                             = 2999;

    /**
     * This block has no range header but follows the same scheme. Its specific codes run from 3000
     * to 3005, and 3999 is its fallback.
     */
    public static final int ERROR_ID_LOCAL_CANCELED                                = 3000;
    public static final int ERROR_ID_LOCAL_CANT_START                              = 3001;
    public static final int ERROR_ID_LOCAL_LOAD_GRAMMAR_ERROR                      = 3002;
    public static final int ERROR_ID_LOCAL_NO_RESULT                               = 3003;
    public static final int ERROR_ID_LOCAL_TIME_OUT                                = 3004;
    public static final int ERROR_ID_LOCAL_INVALID_GRAMMAR                         = 3005;
    public static final int ERROR_ID_LOCAL_OTHER_ERROR                             = 3999;

    /*
     * halo aidl service error: 4000~4999
     */
    public static final int ERROR_ID_CLOUD_CANCELED                                = 4000;
    public static final int ERROR_ID_CLOUD_CONNECTION_ERROR                        = 4001;
    public static final int ERROR_ID_CLOUD_NO_RESULT                               = 4002;

    /**
     * Only 4000 to 4002 are assigned below this fallback, so new cloud codes start at 4003.
     */
    public static final int ERROR_ID_CLOUD_OTHER_ERROR                             = 4999;

    /*
     * halo aidl service error: 5000~5999
     */
    public static final int ERROR_ID_VPR_AUDIO_TOO_SHORT                           = 5000;
    public static final int ERROR_ID_VPR_AUDIO_TOO_LONG                            = 5001;
    public static final int ERROR_ID_VPR_AUDIO_TOO_LOUD                            = 5002;
    public static final int ERROR_ID_VPR_AUDIO_TOO_NOISY                           = 5003;
    public static final int ERROR_ID_VPR_AUDIO_TOO_SOFT                            = 5004;
    public static final int ERROR_ID_VPR_AUDIO_NOT_CONSISTENT                      = 5005;
    public static final int ERROR_ID_VPR_SNR_TOO_LOW                               = 5006;
    public static final int ERROR_ID_VPR_SPEECH_LEVEL_TOO_LOW                      = 5007;
    public static final int ERROR_ID_VPR_SPEECH_TOO_SHORT                          = 5008;
    public static final int ERROR_ID_VPR_SPEECH_TOO_LONG                           = 5009;
    public static final int ERROR_ID_VPR_CANCELED                                  = 5010;
    public static final int ERROR_ID_VPR_VERIFY_FAILED                             = 5011;
    public static final int ERROR_ID_VPR_TRAIN_TIMEOUT                             = 5012;
    public static final int ERROR_ID_VPR_AUDIO_ALREADY_ACTIVE                      = 5013;
    public static final int ERROR_ID_VPR_ENGINE_UNINITIALIZED                      = 5014;
    public static final int ERROR_ID_VPR_ENGINE_INIT_FAILED                        = 5015;
    public static final int ERROR_ID_VPR_ENGINE_NULL                               = 5016;
    public static final int ERROR_ID_VPR_LISTENER_NULL                             = 5017;
    public static final int ERROR_ID_VPR_START_TRAIN_INPUTPARAM_INVALID            = 5018;
    public static final int ERROR_ID_VPR_START_RECOGNIZE_INPUTPARAM_INVALID        = 5019;

    /**
     * The codes above run from 5000 to 5019, each used once with no gaps, so the next free code is
     * 5020.
     */
    public static final int ERROR_ID_VPR_OTHER_ERROR                               = 5999;

    /*
     * halo aidl service error: 6000-6999
     */
    public static final int ERROR_ID_TTS_ENGINE_UNINITIALIZED                      = 6000;
    public static final int ERROR_ID_TTS_ENGINE_INIT_FAILED                        = 6001;
    public static final int ERROR_ID_TTS_ENGINE_NULL                               = 6002;
    public static final int ERROR_ID_TTS_LISTENER_NULL                             = 6003;
    public static final int ERROR_ID_TTS_STREAM_TYPE_INVALID                       = 6004;
    public static final int ERROR_ID_TTS_SET_INPUTPARAM_INVALID                    = 6005;
    /**
     * Specific codes here stop at 6005, and 6999 closes the block as in the others.
     */
    public static final int ERROR_ID_TTS_OTHER_ERROR                               = 6999;

}
