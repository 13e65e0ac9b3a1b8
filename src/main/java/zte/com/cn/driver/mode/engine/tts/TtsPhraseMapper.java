/*
 * Maps spoken prompt text to codes that name pre-recorded WAV assets, so TtsManager can play a
 * recording instead of synthesizing speech. A single instance, built on first use, fills a map
 * from localized resource strings to codes. mapTextToCode then tries three checks in order: the
 * exact main-flow question gets a random wakeup phrase, text starting with the can-try tag gets a
 * TagPicker code, and anything else goes through an exact map lookup. A null result means no
 * recording exists, and the caller falls back to the network engine.
 */
package zte.com.cn.driver.mode.engine.tts;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import zte.com.cn.driver.mode.prompt.TagPicker;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public final class TtsPhraseMapper {

    /**
     * Lazily created shared instance. Once set it is never replaced, so its map holds the strings
     * resolved from the context passed on the first call.
     */
    private static TtsPhraseMapper instance;

    /**
     * Keys are exact texts from string resources, so a lookup needs an exact match and text
     * differing by whitespace or punctuation finds no code.
     */
    private final Map<String, String> phraseMap;
    /**
     * Supplies the code for texts beginning with the can-try tag; its pickTag result is returned
     * as is, without consulting phraseMap.
     */
    private final TagPicker recordProvider = new TagPicker(0, R.array.tts_cantry_recordarray);
    /**
     * Chooses the code for the main-flow question; the tts_wakeup_array entries it returns are
     * themselves used as codes.
     */
    private final WakeupPhraseSelector wakeupSelector;

    /**
     * The check and creation run under the class lock so that concurrent first calls build one
     * instance; any context given later is ignored.
     */
    public static TtsPhraseMapper getInstance(Context context) {
        synchronized (TtsPhraseMapper.class) {
            if (instance == null) {
                instance = new TtsPhraseMapper(context);
            }
        }
        return instance;
    }

    /**
     * All four register methods write into the same map. HashMap.put replaces, so a text
     * registered twice keeps the code from the later call, and the order of these calls decides
     * between methods.
     */
    private TtsPhraseMapper(Context context) {
        wakeupSelector = new WakeupPhraseSelector(context);
        phraseMap = new HashMap<String, String>();
        registerNavigationPhrases(context);
        registerCallSmsPhrases(context);
        registerMessagingPhrases(context);
        registerCloudPhrases(context);

    }

    private void registerNavigationPhrases(Context context) {
        // Each getString resolves the text in the locale of the constructing context, so keys
        // match only prompts produced in that same locale.
        phraseMap.put(context.getString(R.string.tts_launched_play), "XL00001");
        phraseMap.put(context.getString(R.string.weather_query_where), "XL00007");
        phraseMap.put(context.getString(R.string.dm_weather_forecast_out_of_data), "XL00008");
        phraseMap.put(context.getString(R.string.query_weather_information_failed), "XL00009");
        // mapTextToCode checks this same text with randomMainflowPhrase before the map, so this
        // code applies only if that check returns null.
        phraseMap.put(context.getString(R.string.tts_mainflow_ask), "XL00012");
        phraseMap.put(context.getString(R.string.tts_disturb_describe_callandsms), "XL00014");
        phraseMap.put(context.getString(R.string.tts_open_play), "XL00016");
        phraseMap.put(context.getString(R.string.tts_close_play), "XL00017");
        phraseMap.put(context.getString(R.string.tts_navi_need_network_ask), "XL00018");
        phraseMap.put(context.getString(R.string.tts_can_not_navi_no_network), "XL00020");
        phraseMap.put(context.getString(R.string.tts_destination), "XL00022");
        phraseMap.put(context.getString(R.string.tts_prompt_navi_stoped), "XL00024");
        phraseMap.put(context.getString(R.string.tts_location_failed_play), "XL00025");
        phraseMap.put(context.getString(R.string.tts_navi_pre_add), "XL00028");
        phraseMap.put(context.getString(R.string.tts_prompt_joinword1), "XL00030");
        phraseMap.put(context.getString(R.string.tts_say_whichone), "XL00033");
        phraseMap.put(context.getString(R.string.tts_which_one_ask), "XL00034");
        phraseMap.put(context.getString(R.string.tts_prompt_poiaddr_wrong), "XL00035");
        phraseMap.put(context.getString(R.string.tts_prompt_nopoimatched), "XL00036");
        phraseMap.put(context.getString(R.string.tts_need_wakeup), "XL00037");
        phraseMap.put(context.getString(R.string.tts_prompt_reroute_done_no_traffic_jam), "XL00039");
        phraseMap.put(context.getString(R.string.tts_prompt_reroute_done_costless), "XL00040");
        phraseMap.put(context.getString(R.string.tts_prompt_reroute_done_no_highway), "XL00041");
        phraseMap.put(context.getString(R.string.tts_home_address_need_saved), "XL00043");
        phraseMap.put(context.getString(R.string.tts_company_address_need_saved), "XL00044");
        phraseMap.put(context.getString(R.string.tts_home_address_added), "XL00045");
        phraseMap.put(context.getString(R.string.tts_company_address_added), "XL00046");
        phraseMap.put(context.getString(R.string.tts_prompt_lastpage), "XL00049");
        phraseMap.put(context.getString(R.string.tts_prompt_firstpage), "XL00050");
    }

    /**
     * Registers call, SMS and navigation-failure prompts. Codes with a hyphenated part, such as
     * XL00082-1, are stored like any other and become the asset name record/XL00082-1.wav.
     */
    private void registerCallSmsPhrases(Context context) {
        phraseMap.put(context.getString(R.string.tts_navigation_fail_is_airplaneMode), "XL00051");
        phraseMap.put(context.getString(R.string.tts_prompt_route_fail_and_retry), "XL00052");
        phraseMap.put(context.getString(R.string.tts_prompt_search_fail_and_retry), "XL00053");
        phraseMap.put(context.getString(R.string.tts_prompt_route_fail_retry_end), "XL00054");
        phraseMap.put(context.getString(R.string.tts_prompt_search_fail_retry_end), "XL00055");
        phraseMap.put(context.getString(R.string.tts_prompt_navi_confirm), "XL00056");
        phraseMap.put(context.getString(R.string.poi_somepois_reject_two_prompt), "XL00057");
        phraseMap.put(context.getString(R.string.tts_prompt_pagedown), "XL00058");
        // Two different prompts map to XL00060, so both play the same recording.
        phraseMap.put(context.getString(R.string.asr_no_match_3_1), "XL00060");
        phraseMap.put(context.getString(R.string.music_no_match_4_1), "XL00060");
        phraseMap.put(context.getString(R.string.music_no_match_5_2_1), "XL00061");
        phraseMap.put(context.getString(R.string.tts_cancel_play), "XL00074");
        phraseMap.put(context.getString(R.string.tts_answer_or_reject_suffix), "XL00075");
        phraseMap.put(context.getString(R.string.ignored_incomingcall), "XL00076");
        phraseMap.put(context.getString(R.string.tts_call_who_ask), "XL00077");
        phraseMap.put(context.getString(R.string.tts_call_play), "XL00078");
        phraseMap.put(context.getString(R.string.tts_call_wait_name), "XL00079");
        phraseMap.put(context.getString(R.string.tts_prompt_contact_without_tel), "XL00080");
        phraseMap.put(context.getString(R.string.tts_looking_for_ask), "XL00082-1");
        phraseMap.put(context.getString(R.string.tts_please_wakeup_me_again), "XL00085");
        phraseMap.put(context.getString(R.string.tts_repeat_name_or_number_play), "XL00086");
        phraseMap.put(context.getString(R.string.tts_contact_noname_ask), "XL00087");
        phraseMap.put(context.getString(R.string.tts_call_no_match), "XL00088");
        phraseMap.put(context.getString(R.string.tts_prompt_no_contact_exist_for_call), "XL00089");
        phraseMap.put(context.getString(R.string.tts_prompt_no_mobile_sim), "XL00091");
        phraseMap.put(context.getString(R.string.send_name_no_match_4_1), "XL00092");
        phraseMap.put(context.getString(R.string.tts_sms_come_from), "XL00093");
        phraseMap.put(context.getString(R.string.tts_readOrCancel), "XL00094");
        phraseMap.put(context.getString(R.string.tts_prompt_mms_callback), "XL00095");
        phraseMap.put(context.getString(R.string.tts_prompt_sms_reinput), "XL00097");
        phraseMap.put(context.getString(R.string.tts_sendsms_suffix), "XL00099-2");
        phraseMap.put(context.getString(R.string.tts_prompt_sms_body_confirm_2), "XL00100");
    }

    /**
     * Registers messaging, media, recommendation and network-needed prompts. The codes are opaque
     * strings passed unchanged to MediaTtsEngine, which places them under record/ with a .wav
     * suffix.
     */
    private void registerMessagingPhrases(Context context) {
        phraseMap.put(context.getString(R.string.tts_prompt_send_sms_done), "XL00101");
        phraseMap.put(context.getString(R.string.tts_prompt_open_settings), "XL00102");
        phraseMap.put(context.getString(R.string.tts_micromsg_new_msg), "XL00109");
        phraseMap.put(context.getString(R.string.tts_send_micromsg_audio), "XL00110");
        phraseMap.put(context.getString(R.string.tts_send_micromsg_picture), "XL00111");
        phraseMap.put(context.getString(R.string.tts_send_micromsg_microvedio), "XL00112");
        phraseMap.put(context.getString(R.string.tts_listenMicroMsg_needEnable), "XL00113");
        phraseMap.put(context.getString(R.string.tts_micromsg_pause_msg), "XL00114");
        phraseMap.put(context.getString(R.string.tts_quit_play), "XL00116");
        phraseMap.put(context.getString(R.string.tts_send_micromsg_facial_animation), "XL00117");
        phraseMap.put(context.getString(R.string.tts_send_micromsg_microvedio), "XL00118");
        phraseMap.put(context.getString(R.string.tts_media_tts), "XL00119");
        phraseMap.put(context.getString(R.string.tts_prompt_reroute_preference_choose), "XL00122");
        phraseMap.put(context.getString(R.string.tts_wakeup_prompt), "XL00136");
        phraseMap.put(context.getString(R.string.tts_ignored_sms), "XL00137");
        phraseMap.put(context.getString(R.string.music_no_match_4_2), "XL00141");
        phraseMap.put(context.getString(R.string.tts_navigation_address_set_to_home_address), "XL00147");
        phraseMap.put(context.getString(R.string.tts_navigation_address_set_to_company_address), "XL00148");
        phraseMap.put(context.getString(R.string.open_network_for_asr_error_retry), "XL00149");
        phraseMap.put(context.getString(R.string.tts_send_micromsg_link), "XL00150");
        phraseMap.put(context.getString(R.string.music_no_match_5_1), "XL00154");
        phraseMap.put(context.getString(R.string.music_no_match_5_2), "XL00155");
        phraseMap.put(context.getString(R.string.music_no_match_5_1_1), "XL00156");
        phraseMap.put(context.getString(R.string.daldatec_broadcast_need_network), "XL00161");
        phraseMap.put(context.getString(R.string.daldatec_audiobook_need_network), "XL00162");
        phraseMap.put(context.getString(R.string.tts_recommend_breakfast), "XL00181");
        phraseMap.put(context.getString(R.string.tts_recommend_lunch), "XL00182");
        phraseMap.put(context.getString(R.string.tts_recommend_supper), "XL00183");
        phraseMap.put(context.getString(R.string.tts_recommend_afternoontea), "XL00184");
        phraseMap.put(context.getString(R.string.tts_recommend_latenightsupper), "XL00185");
        phraseMap.put(context.getString(R.string.tts_quite_missed_begin_play), "XL00186-1");
        phraseMap.put(context.getString(R.string.tts_quite_missed_call_play_end), "XL00186-2");
        phraseMap.put(context.getString(R.string.tts_quite_missed_sms_play_end), "XL00187-2");
        phraseMap.put(context.getString(R.string.tts_quite_missed_call_play), "XL00188-2");
    }

    /**
     * Registers the last group of prompts; after the constructor returns the map is never written
     * again, so lookups only read it.
     */
    private void registerCloudPhrases(Context context) {
        phraseMap.put(context.getString(R.string.call_name_no_match_5_2), "XL00189");
        phraseMap.put(context.getString(R.string.tts_unsupported_command_play), "XL00190");
        phraseMap.put(context.getString(R.string.tts_ask_navigate_destination_again), "XL00191");
        phraseMap.put(context.getString(R.string.tts_can_not_send_sms), "XL00192");
        phraseMap.put(context.getString(R.string.tts_can_not_query), "XL00193");
        phraseMap.put(context.getString(R.string.tts_open_network_for_send_sms), "XL00194");
        phraseMap.put(context.getString(R.string.open_network_for_query), "XL00195");
        phraseMap.put(context.getString(R.string.tts_prompt_pagedown_resay_nearby), "XL00196");
        phraseMap.put(context.getString(R.string.tts_prompt_allnot_nearby), "XL00197");
        phraseMap.put(context.getString(R.string.tts_prompt_pagedown_nearby), "XL00198");
        phraseMap.put(context.getString(R.string.tts_prompt_enable_bt_manual), "XL00199");
        phraseMap.put(context.getString(R.string.tts_prompt_enable_bt_exception), "XL00200");
        phraseMap.put(context.getString(R.string.hangoff_sendSms), "XL00202");
        phraseMap.put(context.getString(R.string.tts_prompt_resay_three_times), "XL00203");
        phraseMap.put(context.getString(R.string.tips_string_smsincome_error), "XL00204");
        phraseMap.put(context.getString(R.string.call_number_no_match_1), "XL00205");
        phraseMap.put(context.getString(R.string.daldatec_audiobook_no_network), "XL00207");
        phraseMap.put(context.getString(R.string.daldatec_broadcast_no_network), "XL00208");
        phraseMap.put(context.getString(R.string.daldatec_audiobook_need_network_query), "XL00209");
        phraseMap.put(context.getString(R.string.daldatec_broadcast_need_network_query), "XL00210");
        phraseMap.put(context.getString(R.string.tts_media_music_and_broadcast_tts), "XL00211");
        phraseMap.put(context.getString(R.string.tts_cloud_search_no_music), "XL00212");
        phraseMap.put(context.getString(R.string.tts_cloud_music_use_data_msg), "XL00213");
        phraseMap.put(context.getString(R.string.tts_prompt_no_music), "XL00214");
        phraseMap.put(context.getString(R.string.tts_recommend_end), "XL00215");
        phraseMap.put(context.getString(R.string.tts_tryagain_ask), "XL00301");
        phraseMap.put(context.getString(R.string.tts_calling_play), "XL00302");
        phraseMap.put(context.getString(R.string.tts_please_wakeup_me), "XL00304");
        phraseMap.put(context.getString(R.string.tts_prompt_bad_network), "XL00305");
    }

    /**
     * The context argument is used only to read the can-try tag and the main-flow text; the map
     * itself was built from the constructor's context. Example: the exact main-flow question
     * returns a wakeup phrase, a text starting with the can-try tag returns a pickTag code, and
     * the launched-play text returns XL00001 from the map. For null or empty text the first two
     * checks are skipped, and the map lookup finds nothing.
     */
    public String mapTextToCode(Context context, String text) {
        String code = null;
        DMLog.logDebug("BuildConfig.MEDIA_ENGINE=R");
        // 根据media_engine标记区分不同版本的tts引擎，当前固定为"R"
        if ("R".equals("R")) {
            // Order matters here: the main-flow text is also a map key, so checking the map first
            // would always give XL00012 instead of a varied phrase.
            code = randomMainflowPhrase(context, text);
            if (code == null) {
                code = recordedTryPhrase(context, text);
            }
            if (code == null) {
                code = phraseMap.get(text);
            }
        }
        return code;
    }

    /**
     * Matches by prefix, so any text beginning with the tag qualifies whatever follows; all other
     * text returns null.
     */
    private String recordedTryPhrase(Context context, String text) {
        String code = null;
        if (!TextUtils.isEmpty(text)) {
            String cantryTag = context.getString(R.string.tts_can_try_tag);
            if (text.startsWith(cantryTag)) {
                code = recordProvider.pickTag(context);
            }
        }
        return code;
    }

    /**
     * Requires exact equality, unlike the prefix test for the can-try tag.
     */
    private String randomMainflowPhrase(Context context, String text) {
        String code = null;
        if (!TextUtils.isEmpty(text)) {
            String mainFlowAsk = context.getString(R.string.tts_mainflow_ask);
            if (text.equals(mainFlowAsk)) {
                code = wakeupSelector.pickWakeupPhrase();
            }
        }
        return code;
    }
}
