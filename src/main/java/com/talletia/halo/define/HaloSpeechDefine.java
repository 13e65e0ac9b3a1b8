/*
 * Maps grammar tags to fixed, ordered lists of scene names, and holds the integer codes, paths and
 * strings shared across the speech service. The tag-to-scenes map is filled lazily by
 * initGramSceneMap the first time getScenesSize runs. getScene reads the same map without filling
 * it, so callers take the size first and then index positions 0 to size minus one. An unknown tag
 * yields a size of 0 and an empty-string scene.
 */
package com.talletia.halo.define;

import com.talletia.halo.log.SuperLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so the class carries no instance state and is used only through its
 * constants and two static lookups.
 */
public class HaloSpeechDefine {
    /**
     * Eight scene names, so getScenesSize returns 8 for "grammar_voiceassistant_usen". getScene
     * indexes this array by position, so reordering entries changes which scene a given position
     * returns.
     */
    private static final String VOICEASSISTANT_USEN[]= { "main_scene", "name_number_scene","call_select_num_type_scene" ,
            "call_confirm_select_scene","call_by_guesture_scene" , "call_delay_stop_scene","call_receive_scene",
            "call_select_name_scene"};

    /**
     * Same eight names in the same order as VOICEASSISTANT_USEN, so a position resolves to the
     * same scene under either tag.
     */
    private static final String VOICEASSISTANT_USES[]= { "main_scene", "name_number_scene","call_select_num_type_scene" ,
            "call_confirm_select_scene","call_by_guesture_scene" , "call_delay_stop_scene","call_receive_scene",
            "call_select_name_scene"};

   /**
    * Single entry, so "grammar_watch_jp" has size 1 and only position 0 is valid; WATCH_KR below
    * behaves the same under "grammar_watch_kr".
    */
   private static final String WATCH_JP[]= { "main_scene"};

   private static final String WATCH_KR[]= { "main_scene"};

   /**
    * Thirty-nine entries, so getScenesSize returns 39 for "grammar_drivermode_cn" and the valid
    * positions run from 0 to 38.
    */
   private static final String DRIVERMODE_CN[]={"dm_main_scene", "dm_name_number_scene", "dm_call_delay_stop_scene",
             "dm_call_select_num_type_scene",  "dm_call_confirm_select_scene", "dm_call_select_name_scene",
             "dm_call_receive_scene", "dm_call_num_type_screen", "dm_call_threeslot_multiloc_uniqcontact",
             "dm_call_select_oneperson_onetype_screen", "dm_call_wait_name_screen",
             "dm_sms_body_scene", "dm_send_sms_confirm_scene",
             "dm_sms_receive_scene", "dm_sms_after_read_scene", "dm_micro_message_receive_scene",
             "dm_navigate_to_scene", "dm_navigate_scene", "dm_navigation_onepoi_asksequence_scene",
             "dm_navigation_onepoi_select_scene", "dm_navigation_twopoi_asksequence_scene",
             "dm_navigation_somepoi_asksequence_scene", "dm_navigation_somekeyword_asksequence_scene",
             "dm_navigation_somepoi_whichone_scene", "dm_navigation_destination_scene",
             "dm_navigation_delay_dialog_scene", "dm_navigation_nearby_query_tips_scene",
             "dm_navigation_two_nearby_asksequence_scene", "dm_navigation_some_nearby_asksequence_scene",
             "dm_navigation_some_nearby_whichone_scene", "dm_navigation_in_process_scene",
             "dm_navigation_reroute_asksequence_scene", "dm_open_network_confirmation_scene",
             "dm_first_disturb_scene", "dm_wait_music_content_scene", "dm_entertainment_scene",
             "dm_audiobook_scene", "dm_bookname_asksequence_scene", "dm_audiobook_download_scene"};

     //使用场景是Map，再用grammartag——scenes映射
     private static final String MIHOME_CN[]={"mihome_main_scene","mihome_tv_scene","mihome_air_scene","mihome_smart_air_scene","mihome_light_scene","mihome_air_box_scene","mihome_formaldehyde_detector_scene",
            "mihome_air_filter_scene","mihome_select_appliance_scene","mihome_query_scene"};

     /**
      * Same ten entries in the same order as MIHOME_CN, so "grammar_mihome_cn" and
      * "grammar_mihome_usen" both have size 10 and match position by position.
      */
     private static final String MIHOME_USEN[]={"mihome_main_scene","mihome_tv_scene","mihome_air_scene","mihome_smart_air_scene","mihome_light_scene","mihome_air_box_scene","mihome_formaldehyde_detector_scene",
            "mihome_air_filter_scene","mihome_select_appliance_scene","mihome_query_scene"};

       /**
        * One entry, so "grammar_projector_cn" has size 1.
        */
       private static final String PROJECTOR_CN[]={"projector_control_scene"};

     /**
      * Twenty-two entries in a different order from VOICEASSISTANT_USEN: position 2 is
      * "call_by_guesture_scene" here but "call_select_num_type_scene" there, so a position means
      * something only together with its tag.
      */
     private static final String VOICEASSISTANT_CN[]={"main_scene","name_number_scene","call_by_guesture_scene",
            "call_delay_stop_scene","call_select_num_type_scene","call_confirm_select_scene",
            "call_select_name_scene","call_receive_scene","sms_body_scene","send_sms_confirm_scene",
            "mihome_tv_scene","mihome_air_scene","mihome_select_appliance_scene","music_download_confirm_scene","weather_cities_scene",
            "search_content_scene","ask_for_traffic_way_scene","ask_for_destination_scene","ask_for_target_language_scene",
            "ask_for_calendar_detail_scene","ask_for_calendar_yesorno_scene","bargein_switch_song_scene"};



   /**
    * Keys are grammar tags and the values are the arrays above themselves. An empty map marks the
    * table as not yet filled, and only getScenesSize triggers the fill.
    */
   private static Map<String,String[]> map = new HashMap<String,String[]>();

    /**
     * The codes below fall into blocks by their thousands digit, and every value is distinct, so
     * they can be told apart in a single switch.
     */
    public static final int MSG_AIDL_INIT_SERVICE = 1000;
    public static final int MSG_AIDL_START_SPEAK = 1001;
    public static final int MSG_AIDL_STOP_SPEAK = 1002;
    public static final int MSG_AIDL_SET_SPEAK = 1003;
    public static final int MSG_AIDL_SET_VOLUME = 1004;
    public static final int MSG_AIDL_SET_ROLE = 1005;
    public static final int MSG_AIDL_SET_LANGUAGE = 1006;
    public static final int MSG_AIDL_INIT_TTS_ENGINE = 1007;
    public static final int MSG_AIDL_REGISTER_TTS_LISTNER = 1008;

    public static final int MSG_AIDL_START_RECOGNIZE = 2000;
    public static final int MSG_AIDL_CANCEL_RECOGNIZE = 2001;
    public static final int MSG_AIDL_STOP_RECOGNIZE = 2002;
    public static final int MSG_AIDL_START_WAKEUP = 2003;
    public static final int MSG_AIDL_CANCEL_WAKEUP = 2004;
    public static final int MSG_AIDL_START_BARGEIN = 2005;
    public static final int MSG_AIDL_CANCEL_BARGEIN = 2006;
    public static final int MSG_AIDL_STOP_DYNAMIC_RECOGNIZE = 2007;
    public static final int MSG_AIDL_LOAD_GRAMMAR = 2008;
    public static final int MSG_AIDL_INIT_ASR_ENGINE = 2009;
    public static final int MSG_AIDL_REGISTER_ASR_LISTNER = 2010;
    public static final int MSG_AIDL_RETRY_CLOUD_RECOGNIZE = 2011;
    public static final int MSG_AIDL_DELAY_INIT_ASR_ENGINE = 2012;

    public static final int MSG_AIDL_INIT_VPR_ENGINE = 3000;
    public static final int MSG_AIDL_REGISTER_VPR_LISTNER = 3001;
    public static final int MSG_AIDL_START_VPR_TRAINING = 3002;
    public static final int MSG_AIDL_STOP_VPR_TRAINING = 3003;
    public static final int MSG_AIDL_RESET_VPR_TRAIN = 3004;
    public static final int MSG_AIDL_START_VPR = 3005;
    public static final int MSG_AIDL_STOP_VPR = 3006;
    public static final int MSG_AIDL_START_VPR_NOISE_DETECTING = 3007;
    public static final int MSG_AIDL_STOP_VPR_NOISE_DETECTING = 3008;

    public static final int MSG_AIDL_PLAY_TONE = 4000;

    public static final int MSG_AIDL_PERIPHERAL_BTCONNECT = 5000;
    public static final int MSG_AIDL_PERIPHERAL_BTDISCONNECT = 5001;

    public static final int MSG_AIDL_SEMANTIC_RECOGNIZE = 6000;

    public static final String HALOSPEECH_RES_CONFIG_PATH = "/halospeech_res/config/configuration.txt";
    public static final String PACKAGE_NAME_OF_DRIVERMODE = "talletia.com.cn.driverMode";

    public static final String TONE_START_FILE = "start.pcm.jpg";
    public static final String TONE_END_FILE = "end.pcm.jpg";
    public static final String TONE_ERROR_FILE = "error.pcm.jpg";

    public static final String ASE_CLOUD_RECOGNIZE = "asrCloudRecognize";
    public static final String ASE_LOCAL_RECOGNIZE = "asrLocalRecognize";
    public static final String ASE_MIX_RECOGNIZE = "asrMixRecognize";

    public static final String PATH_PRINT_LOG = "HaloSpeechServiceLog";

    //返回语法标签对应的场景数量，首次调用时初始化映射表
    public static int getScenesSize(String grammarTag){
        // The fill runs once, because after initGramSceneMap the map holds nine tags and later
        // calls skip it.
        if(map.isEmpty()) {
            HaloSpeechDefine.initGramSceneMap();
        }
        String scenes[] = map.get(grammarTag);
        // An unknown tag gives 0, and so does a null tag, since HashMap looks up a null key
        // without throwing.
        if(scenes==null)return 0;
        return  scenes.length;
    }

    //返回语法标签对应位置的场景名
    public  static String getScene(String grammarTag, int pos){
        // The lazy fill is not done here, so before any getScenesSize call every tag returns an
        // empty string.
        String scenes[]=map.get(grammarTag);
        if(scenes==null)return "";
        // pos is not checked and must lie from 0 to getScenesSize(grammarTag) minus 1, for example
        // 0 to 7 for "grammar_voiceassistant_usen"; any other value throws
        // ArrayIndexOutOfBoundsException.
        return  scenes[pos];
    }

    /**
     * Registers nine tags. Because put replaces an existing key rather than adding a duplicate, a
     * second call leaves the same contents.
     */
    private static void initGramSceneMap() {
        SuperLog.d("initGramSceneMap","call initGramSceneMap");
        map.put("grammar_voiceassistant_usen", VOICEASSISTANT_USEN);
        map.put("grammar_voiceassistant_uses", VOICEASSISTANT_USES);
        map.put("grammar_watch_jp", WATCH_JP);
        map.put("grammar_watch_kr", WATCH_KR);
        map.put("grammar_drivermode_cn", DRIVERMODE_CN);
        map.put("grammar_mihome_cn", MIHOME_CN);
        map.put("grammar_mihome_usen", MIHOME_USEN);
        map.put("grammar_projector_cn",PROJECTOR_CN);
        map.put("grammar_voiceassistant_cn", VOICEASSISTANT_CN);
    }
}
