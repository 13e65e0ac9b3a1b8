/*
 * Declares nothing but public static final String and int constants, with no methods, no changing
 * state and no call order to respect, so any class can read them as BaseParser.NAME or, by
 * extending this non-final class, by bare name. Every field is a compile-time constant initialised
 * from a literal. That lets each one serve as a switch case label, but javac also copies the value
 * into each class that uses it, so an edited value reaches a caller only once that caller is
 * recompiled. Several constants share one string value, such as "call", "setting", "description"
 * and "error_code", so a value alone cannot say which constant produced it.
 */
package com.talletia.halo.engine.base;

/**
 * No constructor is declared, so Java supplies a public no-argument one. The class can be
 * instantiated or subclassed, but an instance holds nothing of its own because every member is
 * static.
 */
public class BaseParser
{
    // domain for xfei
    public static final String DOMAIN_CALL = "call";

    /**
     * Domain values in this first group are lowercase words compared by text. A domain string
     * equal to one of these matches no matter which constant the caller names, since the constants
     * hold plain literals.
     */
    public static final String DOMAIN_CONTACT = "contact";

    /**
     * The same "voice_secretary" text is held by ACTION_OLA_SECRETARY and ACTION_VOICE_SECRETARY.
     * Because all three are equal, a String switch cannot use two of them as separate case labels:
     * Java rejects duplicate case constants at compile time.
     */
    public static final String DOMAIN_VOICE_SECRETARY = "voice_secretary";

    public static final String DOMAIN_SMS = "sms";

    /**
     * Three constants hold "setting": this one, DOMAIN_OPEN_SETTING and ACTION_OPEN_SETTING. A
     * test against any of them succeeds for all three, so which meaning applies depends on where
     * the string came from, not on its value.
     */
    public static final String DOMAIN_SETTING = "setting";

    public static final String DOMAIN_NAVI = "navigation";

    /**
     * DOMAIN_OPEN, DOMAIN_EXIT, DOMAIN_HELP and DOMAIN_PHONE_FIND hold the same text as
     * ACTION_OPEN, ACTION_EXIT, ACTION_HELP and ACTION_PHONE_FIND. A domain string and an action
     * string of "open" are therefore indistinguishable once separated from their JSON field.
     */
    public static final String DOMAIN_OPEN = "open";

    public static final String DOMAIN_EXIT = "exit";

    public static final String DOMAIN_HELP = "help";

    public static final String DOMAIN_PHONE_FIND = "phone_find";

    public static final String DOMAIN_MAP = "map";

    public static final String DOMAIN_WECHAT = "wechat";

    // key word for json data
    public static final String KEY_DOMAIN = "domain";

    /**
     * KEY_DOMAIN and KEY_ACTION are the names of JSON fields, not their contents. For example,
     * reading the field named by KEY_ACTION might yield a value equal to ACTION_NAVI.
     */
    public static final String KEY_ACTION = "action";

    public static final String KEY_ITEMS = "items";

    /**
     * This key is camelCase while most keys here use underscores. A key lookup uses the exact
     * text, so "actionid" or "action_id" would not find this field.
     */
    public static final String KEY_ACTIONID = "actionId";

    public static final String KEY_CONFIDENCE = "confidence";

    public static final String KEY_OBJECT = "object";

    /**
     * ITEM_KEY_NAME holds the same "name" text, so both constants read the same key from whichever
     * JSON object they are applied to.
     */
    public static final String OBJ_KEY_NAME = "name";

    public static final String OBJ_KEY_TYPE = "type";

    public static final String OBJ_KEY_VALUE = "value";

    /**
     * OBJ_KEY_WEATHER_ERRORCODE and OBJ_KEY_ALARM_ERROR_CODE also hold "error_code". Renaming the
     * text in one constant would leave the other two unchanged and split lookups that currently
     * read the same key.
     */
    public static final String OBJ_KEY_ERRORCODE = "error_code";

    public static final String OBJ_KEY_COMMAND = "command";

    public static final String OBJ_KEY_CONTENT = "content";

    /**
     * This key differs from ITEM_KEY_TYPE_ID ("type_id") in both words and case style. A value
     * stored under one cannot be read back with the other.
     */
    public static final String OBJ_KEY_PHONE_TYPEID = "phoneTypeId";

    public static final String OBJ_KEY_CONTACTS = "contacts";

    public static final String OBJ_KEY_CANDIDATE = "candidate";

    /**
     * OBJ_KEY_HASSMSBODY, OBJ_KEY_IS_FINAL_SMS and OBJ_KEY_SMS_BODY are three separate keys.
     * OBJ_KEY_SMS_CONTENT further down is a fourth, distinct from "sms_body".
     */
    public static final String OBJ_KEY_HASSMSBODY = "has_sms_body";

    public static final String OBJ_KEY_IS_FINAL_SMS = "is_final_sms";

    public static final String OBJ_KEY_SMS_BODY = "sms_body";

    /**
     * OBJ_KEY_REMINDER_FROM holds the same "from" text.
     */
    public static final String OBJ_KEY_FROM = "from";

    public static final String OBJ_KEY_PHRASE = "phrase";

    public static final String OBJ_KEY_CURR_PAGE = "curr_page";

    public static final String OBJ_KEY_TOTAL_PAGE = "total_page";

    public static final String OBJ_KEY_WEBSITE = "website";

    public static final String OBJ_KEY_APP = "app";

    public static final String OBJ_KEY_DATA = "data";

    public static final String OBJ_KEY_TRAFFIC_WAY = "way";

    public static final String OBJ_KEY_TRAFFIC_SOURCE_NAME = "sourceName";

    /**
     * Its neighbours "sourceName", "destName" and "destReference" are camelCase, but this value
     * uses an underscore. Each key is looked up by its exact text, so changing the spelling
     * changes which JSON field is read.
     */
    public static final String OBJ_KEY_TRAFFIC_SOURCE_REFERENCE = "source_reference";

    public static final String OBJ_KEY_TRAFFIC_DEST_NAME = "destName";

    public static final String OBJ_KEY_TRAFFIC_DEST_REFERENCE = "destReference";

    public static final String OBJ_KEY_SMS_CONTENT = "sms_content";

    public static final String OBJ_KEY_NAVI_KEYWORDS = "keywords";

    public static final String OBJ_KEY_DESC = "desc";

    /**
     * OBJ_KEY_ALARM_RESULT and OBJ_KEY_RESULT hold the same "result" text, so all three name one
     * key.
     */
    public static final String OBJ_KEY_WEATHER_RESULT = "result";

    public static final String OBJ_KEY_WEATHER_LOCATION = "location";

    public static final String OBJ_KEY_WEATHER_DATE = "date";

    /**
     * The text "time" is shared with OBJ_KEY_ALARM_TIME and OBJ_KEY_REMINDER_TIME.
     */
    public static final String OBJ_KEY_WEATHER_TIME = "time";

    public static final String OBJ_KEY_WEATHER_CONDITION = "weather_condition";

    public static final String OBJ_KEY_WEATHER_TEMP = "temp";

    /**
     * This repeats the "error_code" value of OBJ_KEY_ERRORCODE.
     */
    public static final String OBJ_KEY_WEATHER_ERRORCODE = "error_code";

    public static final String OBJ_KEY_WEATHER_WIND = "wind";

    public static final String OBJ_KEY_WEATHER_PM25 = "pm25";

    public static final String OBJ_KEY_WEATHER_PM25_TYPE = "pm25_type";

    public static final String OBJ_KEY_WEATHER_TEMP_HIGH = "temperature_high";

    public static final String OBJ_KEY_WEATHER_TEMP_LOW = "temperature_low";

    /**
     * The weather keys mix short words ("temp", "wind") with longer underscore forms such as this
     * one. Each must be written exactly as declared.
     */
    public static final String OBJ_KEY_WEATHER_REAL_TIME = "realtime_weather";

    public static final String OBJ_KEY_WEATHER_TEMP_TIME = "temp_time";

    public static final String OBJ_KEY_WEATHER_REAL_DATE = "real_date";

    public static final String OBJ_KEY_WEATHER_EXP_VALUE = "exponent_value";

    public static final String OBJ_KEY_WEATHER_SUBTYPE = "subtype";

    public static final String OBJ_KEY_WEATHER_WEATHER_START = "weather_start";

    public static final String OBJ_KEY_WEATHER_WEATHER_END = "weather_end";

    /**
     * OBJ_KEY_WEATHER_DICTATION below holds this same "dictation" text, so the two names read one
     * field.
     */
    public static final String OBJ_KEY_WEATHER_ORGQUESTION = "dictation";

    public static final String OBJ_KEY_WEATHER_DESCRIPTION = "description";

    public static final String OBJ_KEY_WEATHER_IS_QUERY = "is_querying";

    /**
     * OBJ_KEY_PIC_CITY holds the same "city" text.
     */
    public static final String OBJ_KEY_WEATHER_CITY = "city";

    public static final String OBJ_KEY_WEATHER_DICTATION = "dictation";

    /**
     * ITEM_KEY_GARBAGE holds the same "garbage" text, so code using either constant reads the same
     * key.
     */
    public static final String OBJ_KEY_GARBAGE = "garbage";

    public static final String ITEM_KEY_NAME = "name";

    /**
     * The item keys are underscore-style, unlike the camelCase OBJ_KEY_PHONE_TYPEID. For example
     * "type_id" and "phoneTypeId" are two different lookups.
     */
    public static final String ITEM_KEY_TYPE_ID = "type_id";

    public static final String ITEM_KEY_NUMBER = "number";

    public static final String ITEM_KEY_YELLOW_PAGE = "yellow_page";

    public static final String ITEM_KEY_KEYWORD = "keyword";

    public static final String ITEM_KEY_NEARBY_TYPE = "nearbytype";

    public static final String ITEM_KEY_OWNER = "owner";

    public static final String ITEM_KEY_GARBAGE = "garbage";

    /**
     * Unlike the key names around it, this is a literal text value, not a field name. String
     * comparison is exact, so text with a different number of dots or without the angle brackets
     * would not equal it.
     */
    public static final String GARBAGE_CONTENT = "<...>";

    // grammar id
    public static final String GRAMMAR_ID_NAVI_CONTROL_CMD_CLOSE_TTS = "50501";

    /**
     * Grammar ids are held as digit strings, not ints. They must be compared with equals against
     * another String; an int with the same digits, or a string with padding or spaces, would not
     * match.
     */
    public static final String GRAMMAR_ID_NAVI_CONTROL_CMD_OPEN_TTS = "50502";

    public static final String GRAMMAR_ID_NAVI_CONTROL_CMD_STOP_NAVI = "50503";

    // action for xfei

    public static final String ACTION_INDEX = "IndexCmd";

    /**
     * The actions in this group use CamelCase words such as "PageUpCmd", while the group below
     * uses lowercase with underscores. Both are compared as exact, case-sensitive text.
     */
    public static final String ACTION_PAGE_UP = "PageUpCmd";

    public static final String ACTION_PAGE_DOWN = "PageDownCmd";

    public static final String ACTION_HOME_ADDRESS = "HomeAddr";

    public static final String ACTION_COMPANY_ADDRESS = "CompanyAddr";

    public static final String ACTION_CUSTOM_ADDR = "CustomAddr";

    /**
     * ACTION_GO_HOME ("GoHome") and ACTION_GOHOME_WITHWAY ("gohome_withway") are different
     * strings. A test for one never succeeds for the other.
     */
    public static final String ACTION_GO_HOME = "GoHome";

    public static final String ACTION_GO_COMPANY = "GoCompany";

    public static final String ACTION_GOHOME_WITHWAY = "gohome_withway";

    public static final String ACTION_GOHOME_WITHOUTWAY = "gohome_withoutway";

    public static final String ACTION_GOCOMPANY_WITHWAY = "gocompany_withway";

    public static final String ACTION_GOCOMPANY_WITHOUTWAY = "gocompany_withoutway";

    public static final String ACTION_REROUTE = "RerouteCmd";

    /**
     * DOMAIN_MISRECOGNITION_WORD holds the same text, while OBJ_KEY_MISRECOGNITION_WORD adds an
     * "_obj" suffix and so differs.
     */
    public static final String ACTION_MISRECOGNITION_WORD = "misrecognition_word";

    public static final String ACTION_CONTROL_NAVI = "ControlNavi";

    public static final String ACTION_NAVI_ACTION = "NaviAction";

    /**
     * This equals DOMAIN_CALL, while ACTION_CALL_SLOT_NAME below is a separate "CallCmd" value.
     */
    public static final String ACTION_CALL = "call";

    public static final String ACTION_CALL_SLOT_NAME = "CallCmd";

    public static final String ACTION_NAVI_WANT = "NaviWant";

    public static final String ACTION_DENY_ALL = "DenyAllCmd";

    public static final String ACTION_WFST = "WFST";

    // actions for xfei

    public static final String ACTION_SEARCH = "search";

    public static final String ACTION_ASK_WAY = "ask_way";

    public static final String ACTION_NAVI = "navi";

    public static final String ACTION_OPEN = "open";

    public static final String ACTION_STOP = "stop";

    /**
     * ACTION_MUSIC_PLAY also holds "play", so both constants accept the same action string.
     */
    public static final String ACTION_PLAY = "play";

    public static final String ACTION_HELP = "help";

    public static final String ACTION_EXIT = "exit";

    /**
     * DOMAIN_CANCEL holds the same "cancel" text.
     */
    public static final String ACTION_CANCEL = "cancel";

    public static final String ACTION_REMINDER = "reminder";

    public static final String ACTION_PROJECTOR_OPENPPT = "open_ppt";

    public static final String ACTION_PROJECTOR_PLAYVIDEO = "play_video";

    public static final String ACTION_PROJECTOR_CTRL = "ctrl";

    public static final String ACTION_OPEN_HELP_PAGE = "open_help_page";

    public static final String ACTION_MUSIC_PLAY = "play";

    /**
     * ACTION_MIHOME_SWITCH also holds "switch", so one String switch cannot list both as case
     * labels.
     */
    public static final String ACTION_MUSIC_SWITCH = "switch";

    public static final String ACTION_MUSIC_ARTIST = "play_artist";

    public static final String ACTION_MUSIC_SONG = "play_song";

    public static final String ACTION_MUSIC_ALBUM = "play_album";

    public static final String ACTION_MUSIC_ARTIST_SONG = "play_artist_song";

    public static final String ACTION_MUSIC_GARBAGE = "play_garbage";

    public static final String ACTION_MUSIC_CONFIRM = "music_download_confirm";

    /**
     * The nearby values differ in case and form: "nearby", "NearbyPlease", "NearbyAction",
     * "NearbyType" and "nearby_dest". An exact test matches just one of them.
     */
    public static final String ACTION_NEARBY = "nearby";

    public static final String ACTION_OPENAPPS = "open_apps";

    public static final String ACTION_OPEN_SETTING = "setting";

    /**
     * The reminder types are short generic words. "modify" is shared with ACTION_MODIFY_CALENDAR,
     * and "delete" differs from the calendar "delete_one" and "delete_multi".
     */
    public static final String REMINDER_TYPE_ADD = "add";

    public static final String REMINDER_TYPE_DELETE = "delete";

    public static final String REMINDER_TYPE_CHECK = "check";

    public static final String REMINDER_TYPE_MODIFY = "modify";

    public static final String ACTION_SEND_POSITION = "send_position";

    public static final String ACTION_SEND_CARD = "send_card";

    /**
     * The "public final static" order used from here on means the same as "public static final".
     */
    public final static String ACTION_SETTINGS_WIFI = "settings_wifi";

    public final static String ACTION_SETTINGS_DATA = "settings_data";

    public final static String ACTION_SETTINGS_VIBRATEMODE = "settings_vibratemode";

    public final static String ACTION_SETTINGS_PROFILES = "settings_profiles";

    public final static String ACTION_SETTINGS_AIRPLANEMODE = "settings_airplanemode";

    public final static String ACTION_SETTINGS_DISTURB = "settings_disturb";

    public final static String ACTION_SETTINGS_SILENCEMODE = "settings_silencemode";

    public final static String ACTION_SETTINGS_BRIGHTNESS = "settings_brightness";

    public final static String ACTION_SETTINGS_VOLUME = "settings_volume";

    public final static String ACTION_SETTINGS_GPS = "settings_gps";

    public final static String ACTION_SETTINGS_BLUETOOTH = "settings_bluetooth";

    public final static String ACTION_SETTINGS_POSITION = "settings_position";

    public final static String ACTION_SETTINGS_MICROMSG = "settings_micromsg";

    public final static String ACTION_WECHAT_BROADCAST = "wechat_broadcast";

    public static final String ACTION_TRAFFIC_SEARCH = "traffic_search";

    public static final String ACTION_CHANGE_ROUTE = "change_route";

    public static final String ACTION_ROUTE_PREFER = "route_prefer";

    public static final String ACTION_NAVI_TTS_SWITCH = "navi_tts_switch";

    /**
     * "CancelNavi" and ACTION_STOP_NAVI's "stop_navi" are unrelated strings, so each must be
     * tested on its own.
     */
    public static final String ACTION_CANCEL_NAVI = "CancelNavi";

    public static final String ACTION_STOP_NAVI = "stop_navi";

    public static final String ACTION_NEARBY_PLEASE = "NearbyPlease";

    public static final String ACTION_NEARBY_ACTION = "NearbyAction";

    public static final String ACTION_NEARBY_TYPE = "NearbyType";

    public static final String ACTION_NEARBY_DEST = "nearby_dest";

    public static final String ACTION_NAVI_DEST = "navi_dest";

    /**
     * Each select action begins with "select". A startsWith("select") test would accept all of
     * them, including ACTION_SELECT itself, whereas equals accepts exactly one.
     */
    public static final String ACTION_SELECT = "select";

    public static final String ACTION_SELECT_INDEX = "select_index";

    public static final String ACTION_SELECT_PAGE = "select_page";

    public static final String ACTION_PAGE_CONTROL = "page_control";

    public static final String ACTION_SELECT_CANDIDATES = "select_candidates";

    public static final String ACTION_SELECT_NAME = "select_name";

    public static final String ACTION_SELECT_PHONE_TYPE = "select_phone_type";

    public static final String ACTION_SELECT_GARBAGE = "select_garbage";

    public static final String ACTION_SELECT_NUMBER = "select_number";

    public static final String ACTION_SELECT_PART_NUMBER = "select_part_number";

    public static final String ACTION_CTRLINCALL = "ctrl_incall";

    public static final String ACTION_REINPUT = "reinput";

    public static final String ACTION_YES_OR_NO = "yes_or_no";

    public static final String ACTION_SEARCH_PICTURES_WITH_INFO = "search_pictures_with_info";

    public static final String ACTION_SEARCH_WITH_ADDRESS = "search_with_address";

    /**
     * ACTION_WEB_SEARCH and ACTION_LOCAL_SEARCH contain "search" but do not equal ACTION_SEARCH. A
     * contains check would catch all three; equals only the one.
     */
    public static final String ACTION_WEB_SEARCH = "web_search";

    public static final String ACTION_LOCAL_SEARCH = "local_search";

    /** CALENDAR **/
    public static final String ACTION_CREATE_CALENDAR = "create";

    /**
     * The calendar actions are plain words such as "create" and "detail". They can only be told
     * apart from same-text values in other groups by where the string was read.
     */
    public static final String ACTION_DETAIL_CALENDAR = "detail";

    public static final String ACTION_MODIFY_CALENDAR = "modify";

    public static final String ACTION_DELETE_ONE_CALENDAR = "delete_one";

    public static final String ACTION_DELETE_MULTI_CALENDAR = "delete_multi";

    public static final String ACTION_QUERY_ONE_CALENDAR = "query_one";

    public static final String ACTION_QUERY_MULTI_CALENDAR = "query_multi";

    /** COMMON COMMAND **/
    public static final String ACTION_TRANSLATE = "translate";

    /**
     * "change" is a whole value by itself. ACTION_CHANGE_ROUTE ("change_route") does not equal it.
     */
    public static final String ACTION_CHANGE = "change";

    public static final String ACTION_DYNAMIC_RECOGNIZE = "dynamic_recognize";

    public final static String ACTION_TV = "tv";

    public final static String ACTION_AIR = "air";

    public final static String ACTION_MIHOME_FIND = "find";

    /**
     * OBJ_KEY_MODE holds the same "mode" text, though one is used as an action and the other as a
     * key name.
     */
    public final static String ACTION_MIHOME_MODE = "mode";

    public final static String ACTION_MIHOME_SWITCH = "switch";

    public final static String ACTION_MIHOME_LIGHT_BRIGHTNESS = "light_control";

    public final static String ACTION_MIHOME_LIGHT_MODE = "effect_control";

    public final static String ACTION_MIHOME_LIGHT_TONECONTROL = "temp_control";

    public final static String ACTION_MIHOME_LIGHT_COLORCONTROL = "color_control";

    public final static String ACTION_MIHOME_AIR_MODEL = "modal_control";

    public final static String ACTION_MIHOME_AIR_TEMPERATURE = "temperature";

    public final static String ACTION_MIHOME_AIR_WINDSPEED = "wind_speed";

    public final static String ACTION_MIHOME_AIR_WINDANGLE = "wind_angle";

    public final static String ACTION_MIHOME_AIR_QUERY = "query_device";

    /**
     * This String "timing" and the int AIR_FILTER_TIMING (63000) share a name stem but have
     * different types. Neither can be compared with the other directly.
     */
    public final static String ACTION_MIHOME_AIR_FILTER_TIMING = "timing";

    public final static String ACTION_MIHOME_QUERY = "query";

    /**
     * The value is "assist_control", so it never equals ACTION_CANCEL or DOMAIN_CANCEL despite the
     * constant's name.
     */
    public static final String ACTION_MIHOME_CANCEL = "assist_control";

    /** N_WEATHER **/
    public final static String ACTION_WEATHER_CITIES = "cities";

    public final static String ACTION_WEATHER_OFFLINE = "weather_offline";

    /** N_MAP **/
    public final static String ACTION_QUERY_WEATHER = "query_weather";

    /**
     * ACTION_QUERY_TIME and ACTION_QUERY_LOCATION hold the same text as DOMAIN_QUERY_TIME and
     * DOMAIN_QUERY_LOCATION.
     */
    public final static String ACTION_QUERY_TIME = "query_time";

    public final static String ACTION_QUERY_LOCATION = "query_location";

    /**
     * Action ids are digit strings. For example, this constant is equal to a String of the same
     * three characters but not to an Integer or int of that number.
     */
    public final static String ACTION_ID_GO_HOME = "131";

    public final static String ACTION_ID_GO_COMPANY = "132";

    public final static String ACTION_ID_SEND_SMS = "124";

    public final static String ACTION_ID_CUSTOM_ADDR = "127";

    public final static String ACTION_MUSIC_PLAY_ONLINE = "play_online";

    /**
     * ACTION_ID_ONE through ACTION_ID_SEVEN hold "1" to "7". A value such as "01" or "8" equals
     * none of them.
     */
    public final static String ACTION_ID_ONE = "1";

    public final static String ACTION_ID_TWO = "2";

    public final static String ACTION_ID_THREE = "3";

    public final static String ACTION_ID_FOUR = "4";

    public final static String ACTION_ID_FIVE = "5";

    public final static String ACTION_ID_SIX = "6";

    public final static String ACTION_ID_SEVEN = "7";

    /** OLA **/
    // 闹钟
    public static final String ACTION_OLA_ALARM = "ola_alarm";

    // 故事
    public static final String ACTION_OLA_STORY = "story";

    // 手机查找
    public static final String ACTION_PHONE_FIND = "phone_find";

    // 笑话
    public static final String ACTION_OLA_JOKE = "joke";

    // 火车票
    public static final String ACTION_OLA_TRAIN = "ola_train";

    // 飞机票
    public static final String ACTION_OLA_PLANE = "ola_plane";

    // 电影票
    public static final String ACTION_OLA_TICKET = "ola_ticket";

    // 酒店
    public static final String ACTION_OLA_HOTEL = "ola_hotel";

    // 返回查询结果超时（超时打回）
    public static final String ACTION_OLA_TIMEOUT = "ola_timeout";

    // 查询日期
    public static final String ACTION_OLA_DATE = "ola_date";

    // 天气
    public static final String ACTION_OLA_WEATHER = "ola_weather";

    // 搜索结果
    public static final String ACTION_OLA_SELECTION = "selection";

    // 百科问答
    public static final String ACTION_OLA_BAIKE = "ola_baike";

    // 一些闲聊
    public static final String ACTION_OLA_NONSENSE = "ola_nosense";

    // 知道
    public static final String ACTION_OLA_ZHIDAO = "ola_zhidao";

    // 问答
    public static final String ACTION_OLA_QUESTION = "ola_question";

    // 图片搜索
    public static final String ACTION_OLA_PICSEARCH = "ola_picsearch";

    // 黄页
    public static final String ACTION_OLA_YELLOWPAGE = "ola_yellowpage";

    //秘书
    public static final String ACTION_OLA_SECRETARY = "voice_secretary";

    /**
     * Most ACTION_OLA_ values start with "ola_", but "story", "joke", "selection" and
     * "voice_secretary" do not. A prefix test on "ola_" would skip those.
     */
    public static final String ACTION_OLA_OTHER = "ola_other";
    
    /**
     * This is the third constant holding "voice_secretary".
     */
    public static final String ACTION_VOICE_SECRETARY = "voice_secretary";

    /** 翻译器 **/
    public static final String ACTION_TRANSLATOR = "translator";

    /**
     * startsWith("translator") is true for this value and for ACTION_TRANSLATOR. An exact
     * comparison separates the two.
     */
    public static final String ACTION_TRANSLATORONESHOT = "translatoroneshort";

    /**
     * The text "call_receive" differs from SCENE_CALL_RECEIVE's "call_receive_scene", so a domain
     * check and a scene check never match the same string.
     */
    public static final String DOMAIN_CALL_RECEIVE = "call_receive";

    public static final String DOMAIN_CANCEL = "cancel";

    public static final String DOMAIN_SEND_INFO = "send_info";

    public static final String DOMAIN_SEARCH_PICTURE = "search_picture";

    public static final String DOMAIN_WEATHER = "weather";

    public static final String DOMAIN_COMMON_COMMAND = "common_command";

    /**
     * Unlike most domains, this value begins with capitals. String.equals is case-sensitive, so
     * "breakrules" would not match.
     */
    public static final String DOMAIN_BREAKRULES = "BreakRules";

    public static final String DOMAIN_CALENDAR = "calendar";

    public static final String DOMAIN_DYNAMIC_PHRASE = "dynamic_phrase";

    public static final String DOMAIN_APP = "app";

    public static final String DOMAIN_MUSIC = "music";

    public static final String DOMAIN_SEARCH_ROUTE = "search_route";

    public static final String DOMAIN_QUERY_TIME = "query_time";

    public static final String DOMAIN_QUERY_LOCATION = "query_location";

    /**
     * DOMAIN_AUDIOBOOK, DOMAIN_BROADCAST and DOMAIN_ENTERTAINMENT are capitalised as well.
     * Lowercase input would match none of them unless compared with equalsIgnoreCase.
     */
    public static final String DOMAIN_AUDIOBOOK = "Audiobook";

    public static final String DOMAIN_BROADCAST = "Broadcast";

    public static final String DOMAIN_TRANSLATOR = "translator";

    public static final String DOMAIN_ENTERTAINMENT = "Entertainment";

    /**
     * The value is "search", the same as ACTION_SEARCH.
     */
    public static final String DOMAIN_VOICE_SEARCH = "search";

    public static final String DOMAIN_OPEN_SETTING = "setting";

    public static final String DOMAIN_PROJECTOR = "projector";

    public static final String DOMAIN_MISRECOGNITION_WORD = "misrecognition_word";

    public static final String DOMAIN_OLA = "ola";

    public static final String DOMAIN_OPEN_NETWORK = "open_network";
    
    /**
     * OBJ_KEY_MIHOME holds this same "mihome" text.
     */
    public static final String DOMAIN_MIHOME = "mihome";

    public static final String DOMAIN_SWITCH_SETTINGS = "switch_settings";

    public static final String DOMAIN_WEB = "web";

    public static final String DOMAIN_FIRST_DISTURB = "first_disturb";

    public static final String DOMAIN_GO_HOMECOMPANY = "go_home_company";
    
    /**
     * The int codes form ranges by size. Device groups sit at multiples of 10000 (20000 to 60000
     * here), their actions at multiples of 1000 inside each group, and option values just above an
     * action. For example, AIR_MODAL_CONTROL_COOL is 21001, one above AIR_ACTION_MODAL_CONTROL at
     * 21000. No two ints here are equal, so all can be case labels in one int switch.
     */
    public static final int AIR_CONDITION = 20000;
    
    public static final int AIR_ACTION_MODAL_CONTROL = 21000;
    
    public static final int AIR_MODAL_CONTROL_COOL = 21001;
    
    public static final int AIR_MODAL_CONTROL_HOT = 21002;
    
    /**
     * Declared before DEHUMIDIFICATION, yet numerically larger: 21004 against 21003. Only the
     * value matters to comparisons, not the declaration order.
     */
    public static final int AIR_MODAL_CONTROL_AUTO = 21004;
    
    public static final int AIR_MODAL_CONTROL_DEHUMIDIFICATION = 21003;
    
    public static final int AIR_MODAL_CONTROL_BLOW = 21005;
    
    public static final int AIR_ACTION_TEMPRATURE_SET = 22000;
    
    public static final int AIR_ACTION_WIND_SPEED = 23000;
    
    /**
     * At 23200 this sits between the wind-speed action (23000) and its four levels, 23201 to
     * 23204.
     */
    public static final int AIR_WIND_SPEED_LEVEL = 23200;
    
    public static final int AIR_WIND_SPEED_LEVEL_BIG = 23201;
    
    public static final int AIR_WIND_SPEED_LEVEL_SMALL = 23202;
    
    public static final int AIR_WIND_SPEED_LEVEL_MIDDLE = 23203;
    
    public static final int AIR_WIND_SPEED_LEVEL_AUTO = 23204;
    
    
    public static final int AIR_ACTION_WIND_ANGLE = 24000;
    
    /**
     * The two angle options are 24005 and 24006, five and six above AIR_ACTION_WIND_ANGLE. Each
     * must be matched by its exact number.
     */
    public static final int AIR_WIND_ANGLE_AUTO = 24005;
    
    public static final int AIR_WIND_ANGLE_STOP = 24006;
    
    
    public static final int AIR_ACTION_QUERY_TYPE = 25000;
    
    public static final int AIR_QUERY_TYPE_TEMPRATUE = 25001;
    
    public static final int AIR_QUERY_TYPE_HUMIDITY = 25002;
    
    /**
     * Though declared after the query codes, 26000 is its own action range above 25000.
     */
    public static final int AIR_ACTION_TEMPRATURE_ADJUST = 26000;
    
    public static final int LIGHT = 30000;
    
    public static final int LIGHT_BRIGHTNESS = 31000;
    
    public static final int LIGHT_BRIGHTNESS_ACTION_BRIGHT = 31001;
    
    public static final int LIGHT_BRIGHTNESS_ACTION_DARK = 31002;
    
    public static final int LIGHT_BRIGHTNESS_ACTION_SET = 31003;
    
    /**
     * The eight colour values run without gaps from 32001 (red) to 32008 (cyan). An inclusive
     * range test from 32001 to 32008 therefore covers exactly these eight.
     */
    public static final int LIGHT_ACTION_COLOR = 32000;
    
    public static final int LIGHT_COLOR_VALUE_RED = 32001;
    
    public static final int LIGHT_COLOR_VALUE_GREEN = 32002;
    
    public static final int LIGHT_COLOR_VALUE_BLUE = 32003;
    
    public static final int LIGHT_COLOR_VALUE_YELLOW = 32004;
    
    public static final int LIGHT_COLOR_VALUE_ORANGE = 32005;
    
    public static final int LIGHT_COLOR_VALUE_PURPLE = 32006;
    
    public static final int LIGHT_COLOR_VALUE_WHITE = 32007;
    
    public static final int LIGHT_COLOR_VALUE_CYAN = 32008;
    
    public static final int LIGHT_ACTION_TMP = 33000;
    
    /**
     * The three colour-temperature options are 33001 to 33003, directly above LIGHT_ACTION_TMP at
     * 33000.
     */
    public static final int LIGHT_TMP_VALUE_MIDDLE = 33001;
    
    public static final int LIGHT_TMP_VALUE_HOT = 33002;
    
    public static final int LIGHT_TMP_VALUE_COOL = 33003;
    
    public static final int LIGHT_ACTION_EFFECT = 34000;
    
    /**
     * The effect options are 34001 to 34004, directly above LIGHT_ACTION_EFFECT.
     */
    public static final int LIGHT_EFFECT_VALUE_SLEEP = 34001;

    public static final int LIGHT_EFFECT_VALUE_HEART = 34002;
    
    public static final int LIGHT_EFFECT_VALUE_WAKEUP = 34003;
    
    public static final int LIGHT_EFFECT_VALUE_TEMP = 34004;
    
    public static final int AIR_BOX = 40000;
    
    /**
     * Each of AIR_BOX and FORMALDEHYDE_DETECTOR has a single action code, 1000 above its group
     * code.
     */
    public static final int AIR_BOX_QUERY = 41000;

    public static final int FORMALDEHYDE_DETECTOR = 50000;
    
    public static final int FORMALDEHYDE_DETECTOR_QUERY = 51000;
    
    public static final int AIR_FILTER = 60000;
    
    public static final int AIR_FILTER_MODE = 61000;
    
    /**
     * The three air filter actions are 61000, 62000 and 63000, each 1000 apart inside the 60000
     * group.
     */
    public static final int AIR_FILTER_WIND_SPEED   = 62000;
    
    public static final int AIR_FILTER_TIMING       = 63000;

    /**
     * Scene values are full strings, most ending in "_scene". They are compared whole, so a scene
     * name must be written exactly as declared, including the spelling used here.
     */
    public static final String SCENE_CALL_BY_GUESTURE = "call_by_guesture_scene";

    public static final String SCENE_CALL_RECEIVE = "call_receive_scene";

    public static final String SCENE_SEND_SMS_CONFIRM = "send_sms_confirm_scene";

    public static final String SCENE_CALL_DELAY = "call_delay_stop_scene";

    public static final String SCENE_CALL_SELECT_NUMBER = "call_select_num_type_scene";

    public static final String SCENE_CALL_SELECT_NAME = "call_select_name_scene";

    public static final String SCENE_CALL_CONFIRM_SELECT = "call_confirm_select_scene";

    public static final String SCENE_WEATHER_CITIES = "weather_cities_scene";

    public static final String SCENE_SMS_BODY = "sms_body_scene";

    public static final String SCENE_NAME_NUMBER = "name_number_scene";

    public static final String SCENE_ASK_FOR_CALENDAR_DETAIL = "ask_for_calendar_detail_scene";

    public static final String SCENE_ASK_FOR_CALENDAR_YESORNO = "ask_for_calendar_yesorno_scene";

    public static final String SCENE_ASK_FOR_TRAFFIC_WAY = "ask_for_traffic_way_scene";

    public static final String SCENE_ASK_FOR_DESTINATION = "ask_for_destination_scene";

    public static final String SCENE_ASK_FOR_TARGET_LANGUAGE = "ask_for_target_language_scene";

    public static final String SCENE_DOWNLOAD_MUSIC_CONFIRM = "music_download_confirm_scene";

    /**
     * SCENE_MAIN and SCENE_DM_MAIN differ only by the "dm_" prefix. Many scenes below come in such
     * pairs, such as SCENE_CALL_DELAY and SCENE_DM_CALL_DELAY, and each pair member must be
     * matched separately.
     */
    public static final String SCENE_MAIN = "main_scene";

    /**
     * The mihome scenes share the "mihome_" prefix and the "_scene" suffix. A
     * startsWith("mihome_") test accepts every one of them.
     */
    public static final String SCENE_MIHOME_MAIN = "mihome_main_scene";

    public static final String SCENE_MIHOME_QUERY = "mihome_query_scene";

    public static final String SCENE_MIHOME_SELECT_APPLIANCE = "mihome_select_appliance_scene";

    public static final String SCENE_MIHOME_LIGHT = "mihome_light_scene";

    public static final String SCENE_MIHOME_TV = "mihome_tv_scene";

    public static final String SCENE_MIHOME_AIR = "mihome_air_scene";
    
    public static final String SCENE_MIHOME_SMART_AIR = "mihome_smart_air_scene";
   
    public static final String SCENE_MIHOME_AIR_BOX = "mihome_air_box_scene";
   
    public static final String SCENE_MIHOME_FORMALDEHYDE_DETECTOR = "mihome_formaldehyde_detector_scene";
    
    public static final String SCENE_MIHOME_AIR_FILTER = "mihome_air_filter_scene";
    
    public static final String SCENE_BARGEIN_SWITCH_SONG = "bargein_switch_song_scene";

    public static final String SCENE_SEARCH_CONTENT = "search_content_scene";

    public static final String SCENE_PROJECTOR_CTRL = "projector_control_scene";

    public static final String SCENE_DM_MAIN = "dm_main_scene";

    public static final String SCENE_DM_NAVI_TO = "dm_navigate_to_scene";

    public static final String SCENE_DM_SMS_RECEIVE = "dm_sms_receive_scene";

    public static final String SCENE_DM_MISSED_CALL = "dm_missed_call_scene";

    public static final String SCENE_DM_SMS_AFTER_READ = "dm_sms_after_read_scene";

    public static final String SCENE_DM_AUDIOBOOK = "dm_audiobook_scene";

    public static final String SCENE_DM_AUDIOBOOK_DOWNLOAD = "dm_audiobook_download_scene";

    public static final String SCENE_DM_BOOKNAME_ASKSEQUENCE = "dm_bookname_asksequence_scene";

    public static final String SCENE_DM_FIRST_DISTURB = "dm_first_disturb_scene";

    public static final String SCENE_DM_ENTERTAINMENT = "dm_entertainment_scene";

    public static final String SCENE_DM_SEND_SMS_CONFIRM = "dm_send_sms_confirm_scene";

    public static final String SCENE_DM_CALL_CONFIRM_SELECT = "dm_call_confirm_select_scene";

    public static final String SCENE_DM_CALL_RECEIVE = "dm_call_receive_scene";

    public static final String SCENE_DM_NAVI = "dm_navigate_scene";

    public static final String SCENE_DM_NAVI_DESTINATION = "dm_navigation_destination_scene";

    public static final String SCENE_DM_NAVI_DELAY_DIALOG = "dm_navigation_delay_dialog_scene";

    public static final String SCENE_DM_SMS_BODY = "dm_sms_body_scene";

    public static final String SCENE_DM_NAME_NUMBER = "dm_name_number_scene";

    public static final String SCENE_DM_CALL_SELECT_NUMBER = "dm_call_select_num_type_scene";

    /**
     * This value ends in "_screen", as do SCENE_DM_CALL_ONEPERSION_ONETYPE and
     * SCENE_DM_CALL_WAIT_NAME, and SCENE_DM_CALL_THREESLOT_MULTILOC_UNIQCONTACT has neither
     * suffix. endsWith("_scene") is false for all four.
     */
    public static final String SCENE_DM_CALL_NUM_TYPE = "dm_call_num_type_screen";

    public static final String SCENE_DM_CALL_THREESLOT_MULTILOC_UNIQCONTACT = "dm_call_threeslot_multiloc_uniqcontact";

    public static final String SCENE_DM_CALL_ONEPERSION_ONETYPE = "dm_call_select_oneperson_onetype_screen";

    public static final String SCENE_DM_CALL_SELECT_NAME = "dm_call_select_name_scene";

    public static final String SCENE_DM_CALL_WAIT_NAME = "dm_call_wait_name_screen";

    public static final String SCENE_DM_CALL_DELAY = "dm_call_delay_stop_scene";

    public static final String SCENE_DM_OPEN_NETWORK_CONFIRMATION = "dm_open_network_confirmation_scene";

    public static final String SCENE_DM_WAIT_MUSIC_CONTENT = "dm_wait_music_content_scene";

    /**
     * The value reads "in_process" where the constant name says IN_PROGRESS. Matching uses the
     * value.
     */
    public static final String SCENE_DM_NAVI_IN_PROGRESS = "dm_navigation_in_process_scene";

    public static final String SCENE_DM_NAVI_ONEPOI_SELECT = "dm_navigation_onepoi_select_scene";

    public static final String SCENE_DM_NAVI_REROUTE_ASKSEQUENCE = "dm_navigation_reroute_asksequence_scene";

    public static final String SCENE_DM_NAVI_ONEPOI_ASKSEQUENCE = "dm_navigation_onepoi_asksequence_scene";

    public static final String SCENE_DM_NAVI_TWOPOI_ASKSEQUENCE = "dm_navigation_twopoi_asksequence_scene";

    /**
     * The navigation ask-sequence scenes differ only in the middle word ("onepoi", "twopoi",
     * "two_nearby", "some_nearby" and so on). Each is a separate exact value.
     */
    public static final String SCENE_DM_NAVI_TWO_NEARBY_ASKSEQUENCE = "dm_navigation_two_nearby_asksequence_scene";

    public static final String SCENE_DM_NAVI_SOME_NEARBY_ASKSEQUENCE = "dm_navigation_some_nearby_asksequence_scene";

    public static final String SCENE_DM_NAVI_SOME_NEARBY_WHICHONE = "dm_navigation_some_nearby_whichone_scene";

    public static final String SCENE_DM_NAVI_NEARBY_QUERY_TIPS = "dm_navigation_nearby_query_tips_scene";

    public static final String SCENE_DM_NAVI_SOMEKEYWORD_ASKSEQUENCE = "dm_navigation_somekeyword_asksequence_scene";

    public static final String SCENE_DM_NAVI_SOMEPOI_ASKSEQUENCE = "dm_navigation_somepoi_asksequence_scene";

    public static final String SCENE_DM_NAVI_SOMEPOI_WHICHONE = "dm_navigation_somepoi_whichone_scene";

    public static final String SCENE_DM_MICRO_MESSAGE_RECEIVE = "dm_micro_message_receive_scene";

    /**
     * The SMS actions all contain "sms", but none equals DOMAIN_SMS ("sms") itself.
     */
    public final static String ACTION_SEND_SMS = "send_sms";

    public final static String ACTION_SEND_SMS_CONFIRM = "send_sms_confirm";

    public final static String ACTION_SMS_REPORT = "sms_report";

    public final static String ACTION_SMS_DICTATION = "sms_dictation";

    /**
     * "sms_receive" is an action value, distinct from the scene value SCENE_DM_SMS_RECEIVE.
     */
    public final static String ACTION_SMS_RECEIVE = "sms_receive";

    public final static String ACTION_SMS_AFTER_READ = "sms_after_read";
    
    public static final String OBJ_KEY_MIHOME = "mihome";
    
    /**
     * This key text equals ACTION_MIHOME_MODE.
     */
    public static final String OBJ_KEY_MODE = "mode";
    
    public static final String OBJ_KEY_APPLIANCE = "appliance";
    
    public static final String OBJ_KEY_EFFECT = "effect";
    
    /**
     * OBJ_KEY_COLOR is "color", while OBJ_KEY_COLORTEMP below uses the "colour" spelling. Each key
     * must be used as written, since lookups match exact text.
     */
    public static final String OBJ_KEY_COLOR = "color";
    
    public static final String OBJ_KEY_BRIGHTNESS = "brightness";
    
    public static final String OBJ_KEY_REGULATE = "regulate";
    
    /**
     * "title" is shared with OBJ_KEY_ALARM_TITLE and OBJ_KEY_REMINDER_TITLE.
     */
    public static final String OBJ_KEY_MUSIC_TITLE = "title";
    
    public static final String OBJ_KEY_MUSIC_SONG = "song";
    
    public static final String OBJ_KEY_MUSIC_ARTIST = "artist";
    
    public static final String OBJ_KEY_MUSIC_ALBUM = "album";
    
    public static final String OBJ_KEY_COLORTEMP = "colour_temperature";
    
    /**
     * This is "description", the same text as the weather, hotel, selection, reminder and plain
     * OBJ_KEY_DESCRIPTION keys.
     */
    public static final String OBJ_KEY_JOKE_CONTENT = "description";

    /**
     * OBJ_KEY_ACTION_EXT and OBJ_KEY_VALUE_EXT are camelCase, unlike KEY_ACTION and OBJ_KEY_VALUE.
     * They name different fields.
     */
    public static final String OBJ_KEY_ACTION_EXT = "actionExt";

    public static final String OBJ_KEY_VALUE_EXT = "valueExt";

    public static final String OBJ_KEY_MISRECOGNITION_WORD = "misrecognition_word_obj";

    public static final String OBJ_KEY_HOTEL_DESCRIPTIONURL = "description_url";

    public static final String OBJ_KEY_HOTEL_NAME = "hotel_name";

    public static final String OBJ_KEY_HOTEL_IMAGE = "hotel_image";

    public static final String OBJ_KEY_HOTEL_FLOOR_PRICE = "floor_price";

    public static final String OBJ_KEY_HOTEL_USER_RATING = "user_rating";

    public static final String OBJ_KEY_HOTEL_ADDRESS = "hotel_address";

    public static final String OBJ_KEY_HOTEL_MAX_PRICE = "max_price";

    public static final String OBJ_KEY_HOTEL_CTRIP_RATING = "ctrip_rating";

    public static final String OBJ_KEY_HOTEL_DESCRIPTION = "description";

    /**
     * "filter" and OBJ_KEY_HOTEL_FILTERS' "filters" differ by one letter and name two separate
     * keys.
     */
    public static final String OBJ_KEY_HOTEL_FILTER = "filter";

    /**
     * OBJ_KEY_DIST holds the same "dist" text.
     */
    public static final String OBJ_KEY_HOTEL_DIST = "dist";

    public static final String OBJ_KEY_HOTEL_FILTERS = "filters";

    public static final String OBJ_KEY_ROOM = "room";

    public static final String OBJ_KEY_PLANE_ALLURL = "all_url";

    /**
     * "desc_obj" is a different key from OBJ_KEY_DESC ("desc").
     */
    public static final String OBJ_KEY_DATE_DESC = "desc_obj";

    public static final String OBJ_KEY_FUNCTION_TYPE = "function_type";

    public static final String OBJ_KEY_QUERY_TYPE = "query_type";

    /**
     * "searchPhrase" is camelCase and differs from OBJ_KEY_PHRASE ("phrase").
     */
    public static final String OBJ_KEY_SEARCH_PHRASE = "searchPhrase";

    /**
     * OBJ_KEY_REMINDER_INDEX holds the same "index" text.
     */
    public static final String OBJ_KEY_ALARM_INDEX = "index";

    public static final String OBJ_KEY_ALARM_SEMAN = "semantics";

    public static final String OBJ_KEY_ALARM_ERROR_CODE = "error_code";

    public static final String OBJ_KEY_ALARM_DAY = "day_in_week";

    public static final String OBJ_KEY_ALARM_ENABLED = "enabled";

    public static final String OBJ_KEY_ALARM_TIME = "time";

    public static final String OBJ_KEY_ALARM_REPEAT = "repeat";

    public static final String OBJ_KEY_ALARM_TITLE = "title";

    public static final String OBJ_KEY_ALARM_TYPE = "type";

    public static final String OBJ_KEY_ALARM_VIBRATE = "vibrate";

    /**
     * "id" is shared with OBJ_KEY_REMINDER_ID.
     */
    public static final String OBJ_KEY_ALARM_ID = "id";

    public static final String OBJ_KEY_ALARM_RESULT = "result";

    /**
     * The selection keys mix camelCase ("newsTitle", "newsRefUrl") with underscore forms
     * ("photo_url", "news_desc"). Each is looked up exactly as declared.
     */
    public static final String OBJ_KEY_SELECTION_TITLE = "newsTitle";

    public static final String OBJ_KEY_SELECTION_TYPE = "type";

    public static final String OBJ_KEY_SELECTION_DETAIL = "description";

    public static final String OBJ_KEY_SELECTION_REF_URL = "newsRefUrl";

    /**
     * OBJ_KEY_PHOTO_URL holds the same "photo_url" text.
     */
    public static final String OBJ_KEY_SELECTION_IMAGE_URL = "photo_url";

    /**
     * "data_obj" differs from OBJ_KEY_DATA's "data".
     */
    public static final String OBJ_KEY_SELECTION_DATA = "data_obj";

    public static final String OBJ_KEY_SELECTION_DATA_DESC = "news_desc";

    public static final String OBJ_KEY_TELS_OBJARRAY_NUM = "tel_num";

    public static final String OBJ_KEY_TELS_OBJARRAY_DES = "tel_des";

    public static final String OBJ_KEY_TELS_OBJARRAY_RANK = "tel_rank";

    public static final String OBJ_KEY_DESCRIPTION = "description";

    public static final String OBJ_KEY_LOGO = "logo";

    /**
     * "tels" names the array, while OBJ_KEY_TELS_OBJARRAY_NUM, _DES and _RANK name keys of a
     * different text.
     */
    public static final String OBJ_KEY_TELS_OBJARRAY = "tels";

    public static final String OBJ_KEY_PIC_TITLE = "show_name";

    /**
     * ITEM_KEY_KEYWORD holds the same "keyword" text.
     */
    public static final String OBJ_KEY_PIC_KEYWORD = "keyword";

    public static final String OBJ_KEY_PIC_ISFOLDER = "search_folder";

    public static final String OBJ_KEY_PIC_FOLDERNAME = "foldername";

    public static final String OBJ_KEY_PIC_PATH = "path";

    public static final String OBJ_KEY_PIC_ISLOCAL = "search_local";

    public static final String OBJ_KEY_PIC_STARTTIME = "starttime";

    public static final String OBJ_KEY_PIC_ENDTIME = "endtime";

    public static final String OBJ_KEY_PIC_AREA = "area";

    public static final String OBJ_KEY_PIC_COUNTRY = "country";

    public static final String OBJ_KEY_PIC_PROVINCE = "province";

    public static final String OBJ_KEY_PIC_CITY = "city";

    public static final String OBJ_KEY_PIC_STREET = "street";

    public static final String OBJ_KEY_WEIBO = "weibo";
    
    /**
     * This is the third "result" key, after OBJ_KEY_WEATHER_RESULT and OBJ_KEY_ALARM_RESULT.
     */
    public static final String OBJ_KEY_RESULT = "result";

    public static final String OBJ_KEY_REMINDER_ID = "id";

    public static final String OBJ_KEY_REMINDER_TITLE = "title";

    public static final String OBJ_KEY_REMINDER_LOCATION = "location";

    public static final String OBJ_KEY_REMINDER_DESCRIPTION = "description";

    /**
     * OBJ_KEY_WEATHER_DATE holds the same "date" text, and OBJ_KEY_REMINDER_LOCATION above shares
     * "location" with OBJ_KEY_WEATHER_LOCATION.
     */
    public static final String OBJ_KEY_REMINDER_DATE = "date";

    public static final String OBJ_KEY_REMINDER_START_TIME = "start_time";

    public static final String OBJ_KEY_REMINDER_END_TIME = "end_time";

    public static final String OBJ_KEY_REMINDER_TIME = "time";

    public static final String OBJ_KEY_REMINDER_AM_PM = "am_pm";

    public static final String OBJ_KEY_REMINDER_ALL_DAY = "all_day";

    public static final String OBJ_KEY_REMINDER_ADVANCE_TIME = "advance_time";

    public static final String OBJ_KEY_REMINDER_HAS_ALARM = "has_alarm";

    public static final String OBJ_KEY_REMINDER_REPEAT_RULE = "repeat_rule";

    public static final String OBJ_KEY_REMINDER_ATTENDEES = "attendees";

    public static final String OBJ_KEY_REMINDER_FROM = "from";

    public static final String OBJ_KEY_REMINDER_INDEX = "index";

    public static final String OBJ_KEY_SRC = "src";

    public static final String OBJ_KEY_TO = "to";

    public static final String OBJ_KEY_ORIENTATION = "orientation";

    public static final String OBJ_KEY_DIST = "dist";

    public static final String OBJ_KEY_PHOTO_URL = "photo_url";

    /**
     * "address" differs from OBJ_KEY_HOTEL_ADDRESS's "hotel_address".
     */
    public static final String OBJ_KEY_ADDRESS = "address";

    /**
     * "detailurl" has no underscore, unlike OBJ_KEY_HOTEL_DESCRIPTIONURL's "description_url".
     */
    public static final String OBJ_KEY_DETAIL_URL = "detailurl";

    public static final String OBJ_KEY_PERCENTAGE = "percentage";

    /**
     * The key text "ppt" differs from the action value ACTION_PROJECTOR_OPENPPT ("open_ppt"), so
     * one cannot stand in for the other.
     */
    public static final String OBJ_KEY_PPT = "ppt";

    public static final String OBJ_KEY_VIDEO = "video";
}
