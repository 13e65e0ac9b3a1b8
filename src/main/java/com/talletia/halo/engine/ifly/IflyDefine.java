/*
 * Shared constants for the speech engine package: grammar action names, scene and
 * dynamic-recognition type keys, message codes for IflyTtsEngine's handler, and two strings read
 * from app resources.
 */
package com.talletia.halo.engine.ifly;

import com.talletia.halo.HaloSpeechApplication;
import com.talletia.halo.R;

public class IflyDefine {
	/**
	 * An int threshold that is kept separate from the string-valued keys below.
	 */
	public static final int LOCAL_CONFIDENCE_THRESHOLD = 30;
	/**
	 * Held as a String rather than an int, so any comparison against it is a string comparison.
	 */
	public static final String ERROR_ID_CLOUD_NO_RESULT = "4002";
	
	public static final String ITEM_KEY_PHONE_TYPE = "phoneType";
	public static final String ITEM_KEY_PHONE_ID = "phoneTypeId";

	/**
	 * Case-sensitive literals; each value differs from its constant name, for example SMSSEND maps
	 * to "SendCmd" and MICROMSG to "EnableMicmsg".
	 */
	public static final String ACTION_STRING_DEFINED_IN_BNF_FOR_AUDIOBOOK = "AudioBook";
	public static final String ACTION_STRING_DEFINED_IN_BNF_FOR_BLUETOOTH = "BluetoothCmd";
	public static final String ACTION_STRING_DEFINED_IN_BNF_FOR_BROADCAST = "Broadcast";
	public static final String ACTION_STRING_DEFINED_IN_BNF_FOR_DISTURB = "DisturbCmd";
	public static final String ACTION_STRING_DEFINED_IN_BNF_FOR_HELP = "HelpCmd";
	public static final String ACTION_STRING_DEFINED_IN_BNF_FOR_SETTING = "SettingCmd";
	public static final String ACTION_STRING_DEFINED_IN_BNF_FOR_SMSSEND = "SendCmd";
	public static final String ACTION_STRING_DEFINED_IN_BNF_FOR_VOLUME = "VolumeCmd";
	public static final String ACTION_STRING_DEFINED_IN_BNF_FOR_BREAKRULES = "BreakRules";
	public static final String ACTION_STRING_DEFINED_IN_BNF_FOR_PLAY_MUSIC = "PlayMusic";
	public static final String ACTION_STRING_DEFINED_IN_BNF_FOR_QUIT_MUSIC = "QuitMusic";
	public static final String ACTION_STRING_DEFINED_IN_BNF_FOR_PLAY_CMD = "PlayCmd";
	public static final String ACTION_STRING_DEFINED_IN_BNF_FOR_ENTERTAINMENT = "Entertainment";
	public static final String ACTION_STRING_DEFINED_IN_BNF_FOR_QUIT_CARMODE = "QuitCarmode";
	public static final String ACTION_STRING_DEFINED_IN_BNF_FOR_WEATHER_QUERY = "WeatherQuery";
	public static final String ACTION_STRING_DEFINED_IN_BNF_FOR_DATANETWORK = "DataNetwork";
	public static final String ACTION_STRING_DEFINED_IN_BNF_FOR_MICROMSG = "EnableMicmsg";

	/**
	 * Handler message codes posted by IflyTtsEngine; protected, so they are visible only inside
	 * this package and to subclasses, and they must stay distinct because TtsHandler switches on
	 * them.
	 */
	protected static final int MSG_TTS_INITED = 2000;
	protected static final int MSG_TTS_START = 2001;
	protected static final int MSG_TTS_END = 2002;
	
    public static final String WAIT_CLOUD_RESULT_TAG = "WAIT_CLOUD_RESULT_TAG";
	
	/**
	 * Scene keys; note that the navigation value carries a "dm_" prefix the other two do not.
	 */
	public static final String CALL_BY_GUESTURE_SCENE = "call_by_guesture_scene";
	public static final String NAME_NUMBER_SCENE = "name_number_scene";
	public static final String NAVI_DESTINATION_SCENE = "dm_navigation_destination_scene";
	
    /**
     * Dynamic recognition type keys, one plain wakeup, one driver-mode wakeup, and bargein
     * variants for music, in-call, hang-up, clock, SMS, audiobook and broadcast states.
     */
    public static final String DYNAMIC_RECOGNIZE_TYPE_DRIVERMODE_WAKEUP = "drivermode_wakeup";
    public static final String DYNAMIC_RECOGNIZE_TYPE_WAKEUP = "wakeup";
    public static final String DYNAMIC_RECOGNIZE_TYPE_MUSIC_BARGEIN = "music_bargein";
    public static final String DYNAMIC_RECOGNIZE_TYPE_INCALL_BARGEIN = "incall_bargein";
    public static final String DYNAMIC_RECOGNIZE_TYPE_HUNGUP_BARGEIN = "hungup_bargein";
    public static final String DYNAMIC_RECOGNIZE_TYPE_CLOCK_BARGEIN = "clock_bargein";
    public static final String DYNAMIC_RECOGNIZE_TYPE_SMS_BARGEIN = "sms_bargein";
    public static final String DYNAMIC_RECOGNIZE_TYPE_AUDIOBOOK_BARGEIN = "audiobook_bargein";
    public static final String DYNAMIC_RECOGNIZE_TYPE_BROADCAST_BARGEIN = "broadcast_bargein";
	
	/**
	 * These two are the only fields that are not compile-time constants, so reading any other
	 * field is inlined and does not initialise the class. They are resolved from resources when
	 * one of them is first read, which requires HaloSpeechApplication's instance to exist at that
	 * moment and fixes the text for the rest of the process.
	 */
	public static final String IFLY_PUNC = HaloSpeechApplication.getInstance().getString(R.string.biaodian);
	public static final String IFLY_NUMBER_ONE_CN_YAO = HaloSpeechApplication.getInstance().getString(R.string.ifly_number_one_cn_yao);
	
}
