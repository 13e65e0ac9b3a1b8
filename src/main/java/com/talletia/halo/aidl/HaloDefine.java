/*
 * Shared constants for the speech interface: string keys for extras, plus the int and string
 * values used with them. They cover recognition setup, dynamic slot data, feedback tones,
 * barge-in, audio sources, semantic queries, sample rates, autotest recording, text-to-speech and
 * language tags. The class holds no state or logic. Both sides of a call must agree on these exact
 * strings and numbers, so changing a value breaks any peer built with the old one.
 */
package com.talletia.halo.aidl;

/**
 * Description:语音Define
 */
public class HaloDefine {
    //intent的extra参数定义
    public static final String KEY_ASR_CALLER_PKG = "caller.pkg";

    /**
     * Every key string from here on is its constant's name in lower case, except
     * KEY_PLAY_TONE_TONEYPE. Receivers match on the string, so the string, not the Java name, is
     * what must stay fixed.
     */
    public static final String KEY_ASR_GRAMMAR_NAME = "key_asr_grammar_name";
    public static final String KEY_ASR_GRAMMAR_FILE_PATH = "key_asr_grammar_file_path";
    public static final String KEY_ASR_LANGUAGE = "key_asr_language";
    public static final String KEY_ASR_RECORD_MODE = "key_asr_record_mode";
    public static final String KEY_ASR_DROPLENGTH = "key_asr_droplength";
    public static final String KEY_ASR_AUDIO_SAMPLE = "key_asr_audio_sample";

    public static final String KEY_ASR_GRAMMAR_SCENE = "key_asr_grammar_scene";
    public static final String KEY_IS_IN_LOCAL_MODE = "key_is_in_local_mode";
    //是否需要识别poi
    public static final String KEY_ASR_NEED_RECOGNIZE_POI = "key_asr_need_recognize_poi";
    public static final String KEY_ASR_POI_FILE_NAME = "key_asr_poi_file_name";

    //动态提权数据
    public static final String KEY_ASR_DYNAMIC_SLOTSDATA = "key_asr_dynamic_slotsdata";
    public static final String KEY_ASR_DYNAMIC_DATA_CUSTOM_ADDR = "key_asr_dynamic_data_custom_addr";

    //语音识别结果反馈音字段
    public static final String KEY_PLAY_TONE_AUDIOTYPE = "key_play_tone_audiotype";
    public static final String KEY_PLAY_TONE_TONEYPE = "key_play_tone_tonetype";
    public static final String KEY_PLAY_TONE_ISDUAL = "key_play_tone_isdual";
    public static final String KEY_ASR_RECOGNITION_TYPE_CLOUD_RETRY = "key_asr_recognition_type_cloud_retry";
    /**
     * These values 0 and 1 are the same numbers as RECOGNITION_TYPE_LOCAL and
     * RECOGNITION_TYPE_HYBRID below, so a receiver must know which key a number came with.
     */
    public static final int RECOGNITION_TYPE_CLOUD_RETRY_DICTATION  = 0x00;  //在线自由说
    public static final int RECOGNITION_TYPE_CLOUD_RETRY_POI        = 0x01;  //在线POI搜索

    /**
     * Tone types 0 to 2 reuse the numbers of other int groups in this class, so each int has
     * meaning only together with the key it travels under.
     */
    public static final int PLAY_TONE_TYPE_START  = 0;
    public static final int PLAY_TONE_TYPE_END    = 1;
    public static final int PLAY_TONE_TYPE_ERROR  = 2;

    //ASR Barge-in相关
    public static final String KEY_ASR_BARGEIN_ROUTE = "key_asr_bargein_route";
    public static final String KEY_ASR_BARGEIN_PANALTY = "key_asr_bargein_panalty";
    public static final String KEY_ASR_BARGEIN_CONTENT = "key_asr_bargein_content";
    public static final String KEY_ASR_WAKEUP_CONTENT = "key_asr_wakeup_content";

    //ASR录音路由
    public static final int BARGE_IN_ROUTE_DEFAULT = 2;          //DefaultSourceType
    public static final int BARGE_IN_PANALTY_DEFAULT = 200;
    public static final int WAKEUP_PANALTY_DEFAULT = 300;
    public static final int ASR_INIT_DELAY_DEFAULT = 800;

    public static final String KEY_ASR_RECOGNITION_TYPE = "key_asr_recognition_type";
    //语音识别类型
    public static final int RECOGNITION_TYPE_LOCAL = 0x00;              //本地识别
    public static final int RECOGNITION_TYPE_HYBRID = 0x01;             //混合识别
    public static final int RECOGNITION_TYPE_CLOUD = 0x02;              //在线识别

    public static final String KEY_ASR_AUDIO_SOURCE = "key_asr_audio_source";

    /**
     * Audio sources are named by String values rather than ints and are compared as written, so
     * spelling and case matter.
     */
    public static final String AUDIO_SOURCE_VOICE_RECOGNITION = "VOICE_RECOGNITION";
    public static final String AUDIO_SOURCE_VOICE_ONE_SHOT = "VOICE_ONE_SHOT";
    /**
     * Unlike the other source strings, this value keeps an AUDIO_ prefix.
     */
    public static final String AUDIO_SOURCE_VOICE_RECOGNITION_2_MIC = "AUDIO_VOICE_RECOGNITION_2_MIC";
    public static final String AUDIO_SOURCE_BARGE_IN_HEADPHONE_AND_SPEAKER = "BARGE_IN_HEADPHONE_AND_SPEAKER";
    public static final String AUDIO_SOURCE_BARGE_IN_HEADSET_AND_SPEAKER = "BARGE_IN_HEADSET_AND_SPEAKER";
    public static final String AUDIO_SOURCE_DRIVER_VOICE_RECOGNITION = "DRIVER_VOICE_RECOGNITION";
    public static final String AUDIO_SOURCE_DRIVER_VOICE_UPLINK = "DRIVER_VOICE_UPLINK";
    public static final String AUDIO_SOURCE_DRIVER_BARGE_IN_SPEAKER = "DRIVER_BARGE_IN_SPEAKER";
    public static final String AUDIO_SOURCE_DRIVER_BARGE_IN_HEADPHONE = "DRIVER_BARGE_IN_HEADPHONE";
    public static final String AUDIO_SOURCE_DRIVER_BARGE_IN_HEADSET = "DRIVER_BARGE_IN_HEADSET";
    public static final String AUDIO_SOURCE_BARGE_IN_HEADPHONE = "BARGE_IN_HEADPHONE";
    public static final String AUDIO_SOURCE_BARGE_IN_SPEAKER = "BARGE_IN_SPEAKER";

    //语义识别相关
    public static final String KEY_SEMANTIC_RECOGNIZE_CITY = "key_semantic_recognize_city";
    public static final String KEY_SEMANTIC_RECOGNIZE_QUESTION = "key_semantic_recognize_question";

    public static final String KEY_DYNAMIC_RECOGNIZE_TYPE = "key_dynamic_recognize_type";
    public static final String KEY_ASR_ONLY_UPDATE_DYNAMIC_DATA = "key_asr_only_update_dynamic_data";
    /**
     * The two type values (0 and 1) and the three mode values (0 to 2) reuse the same small
     * numbers, so they cannot be told apart by value alone.
     */
    public static final int DYNAMIC_RECOGNIZE_TYPE_WAKEUP = 0x00;         //引擎唤醒方式
    public static final int DYNAMIC_RECOGNIZE_TYPE_BARGEIN = 0x01;        //ASR本身起的识别
    public static final int DYNAMIC_RECOGNIZE_MODE_NORMAL = 0;
    public static final int DYNAMIC_RECOGNIZE_MODE_BLUETOOTH = 1;
    public static final int DYNAMIC_RECOGNIZE_MODE_INCALL = 2;

    /**
     * Sample rates in hertz, stored as exact ints; SAMPLE_22K is 22000.
     */
    public static final int SAMPLE_8K = 8000;
    public static final int SAMPLE_16K = 16000;
    public static final int SAMPLE_22K = 22000;
    public static final int SAMPLE_48K = 48000;

    //VPR语音底层算法使用模式
    public static final int VPR_COMMON_MODE                     = 0x00;
    public static final int VPR_CHILD_MODE                      = 0x01;

    public static final String KEY_ASR_WAKEUP_PANALTY = "key_asr_wakeup_panalty";
    public static final String KEY_ASR_IS_SAVE_RECORD = "key_asr_is_save_record";

    //开启自动测试录音功能
    public static final String KEY_AUTOTEST_FLAG = "key_autotest_flag";
    //自动测试时录音文件的名称
    public static final String KEY_AUTOTEST_RECORD_FILE_NAME = "key_autotest_record_file_name";

    //TTS合成相关参数
    public static final String KEY_TTS_SPEAK_TEXT = "key_tts_speak_text";
    public static final String KEY_TTS_AUDIO_STREAM = "key_tts_audio_stream";
    public static final String KEY_TTS_LANGUAGE = "key_tts_language";
    public static final String KEY_TTS_SPEAK_IS_DUALPLAY = "key_tts_speak_is_dualplay";

    //定义语言标签
    public static final String LANGUAGE_CHINA_HK = "zh-HK";
    public static final String LANGUAGE_CHINA_TW = "zh-TW";
    public static final String LANGUAGE_CHINA = "zh-CN";
    public static final String LANGUAGE_EN_USA = "en-US";
    public static final String LANGUAGE_EN_GB = "en-GB";
    public static final String LANGUAGE_EN_AU = "en-AU";
    public static final String LANGUAGE_JA_JP = "ja-JP";
    public static final String LANGUAGE_KO_KR = "ko-KR";
    public static final String LANGUAGE_FR_FR = "fr-FR";
    public static final String LANGUAGE_FR_CA = "fr-CA";
    public static final String LANGUAGE_DE_DE = "de-DE";
    public static final String LANGUAGE_ES_ES = "es-ES";
    public static final String LANGUAGE_ES_USA = "es-US";
    public static final String LANGUAGE_RU_RU = "ru-RU";
    public static final String LANGUAGE_TH_TH = "th-TH";
    public static final String LANGUAGE_IT_IT = "it-IT";
    public static final String LANGUAGE_AR_AE = "ar-AE";
    public static final String LANGUAGE_AR_SA = "ar-SA";
    public static final String LANGUAGE_PT_BR = "pt-BR";
    public static final String LANGUAGE_PT_PT = "pt-PT";
    public static final String LANGUAGE_DA_DK = "da-DK";
    public static final String LANGUAGE_SV_SE = "sv-SE";
    public static final String LANGUAGE_NL_NL = "nl-NL";
    public static final String LANGUAGE_EL_GR = "el-GR";
    public static final String LANGUAGE_NO_NO = "no-NO";
    public static final String LANGUAGE_PL_PL = "pl-PL";
    public static final String LANGUAGE_UK_UA = "uk-UA";
    public static final String LANGUAGE_TR_TR = "tr-TR";
    public static final String LANGUAGE_BG_BG = "bg-BG";
    public static final String LANGUAGE_CS_CZ = "cs-CZ";

    //TTS语音文件播放方式
    public static final int TTS_SPEAK_MODE_NORMAL = 0;
    public static final int TTS_SPEAK_MODE_BLUETOOTH = 1;
    public static final int TTS_SPEAK_MODE_OPENSPEAKER = 2;

}
