/*
 * Turns one integer request type plus a map of string parameters into a single server call run on
 * an AsyncTask worker thread, then hands the parsed model to a listener on the main thread. The
 * constructor stores the type, map and listener. doInBackground passes the type to
 * requestAndParser, whose switch either calls a ServiceClient fetch method or builds a URL from
 * UrlConfig with a parser and an empty model, then runs a GetRequest or PostRequest. onPostExecute
 * switches on the same type, casts the stored listener to the interface that type expects and
 * calls it. A task is built, executed once, and may be cancelled before it runs.
 */
package com.daldatec.netcontrol.net;

import android.content.Context;
import android.os.AsyncTask;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.BaseUrl;
import com.daldatec.netcontrol.model.Channel;
import com.daldatec.netcontrol.model.ChannelList;
import com.daldatec.netcontrol.model.ClientOTAInfo;
import com.daldatec.netcontrol.model.DetailAlert;
import com.daldatec.netcontrol.model.DynamicAlbum;
import com.daldatec.netcontrol.model.MakerChannelList;
import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.model.MusicList;
import com.daldatec.netcontrol.model.POIList;
import com.daldatec.netcontrol.model.ParentTagList;
import com.daldatec.netcontrol.model.RingList;
import com.daldatec.netcontrol.model.DaldatecDeviceList;
import com.daldatec.netcontrol.model.SearchBase;
import com.daldatec.netcontrol.model.SearchHotword;
import com.daldatec.netcontrol.model.Singer;
import com.daldatec.netcontrol.model.SquareAudio;
import com.daldatec.netcontrol.model.SquareAudioList;
import com.daldatec.netcontrol.model.SquareAudioTagList;
import com.daldatec.netcontrol.model.SquareDaRenSongs;
import com.daldatec.netcontrol.model.SquareListDetail;
import com.daldatec.netcontrol.model.SquareMakers;
import com.daldatec.netcontrol.model.SquareMoreSongs;
import com.daldatec.netcontrol.model.SquareMusic;
import com.daldatec.netcontrol.model.SquareNewSongs;
import com.daldatec.netcontrol.model.SquareQtradioList;
import com.daldatec.netcontrol.model.SquareQtradioSubTags;
import com.daldatec.netcontrol.model.SquareRankSongs;
import com.daldatec.netcontrol.model.SquareSceneClass;
import com.daldatec.netcontrol.model.TagList;
import com.daldatec.netcontrol.model.User;
import com.daldatec.netcontrol.model.UserCount;
import com.daldatec.netcontrol.model.UserSongListDetail;
import com.daldatec.netcontrol.model.VerifyCode;
import com.daldatec.netcontrol.parser.ChannelParser;
import com.daldatec.netcontrol.parser.POIListParser;
import com.daldatec.netcontrol.parser.ParentTagListParser;
import com.daldatec.netcontrol.parser.RingListParser;
import com.daldatec.netcontrol.parser.SearchBaseParser;
import com.daldatec.netcontrol.parser.HotwordParser;
import com.daldatec.netcontrol.parser.SquareRankSongsParser;
import com.daldatec.netcontrol.parser.SquareSceneClassParser;
import com.daldatec.netcontrol.parser.TagListParser;
import com.daldatec.netcontrol.parser.SquareAudioListParser;
import com.daldatec.netcontrol.parser.SquareAudioParser;
import com.daldatec.netcontrol.parser.SquareAudioTagListParser;
import com.daldatec.netcontrol.parser.SquareDaRenSongsParser;
import com.daldatec.netcontrol.parser.SquareListDetailParser;
import com.daldatec.netcontrol.parser.SquareMakersParser;
import com.daldatec.netcontrol.parser.SquareMoreSongsParser;
import com.daldatec.netcontrol.parser.SquareMoreListsParser;
import com.daldatec.netcontrol.parser.NewSongsParser;
import com.daldatec.netcontrol.parser.QtradioListParser;
import com.daldatec.netcontrol.parser.QtradioChannelsParser;
import com.daldatec.netcontrol.parser.QtradioSubTagsParser;
import com.daldatec.netcontrol.parser.DetailAlertParser;
import com.daldatec.netcontrol.parser.DynamicAlbumParser;
import com.daldatec.netcontrol.parser.DynamicAlbumListParser;
import com.daldatec.netcontrol.utils.UrlConfig;
import com.daldatec.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * L is the listener type and is left unbounded; each listener branch of onPostExecute casts it to
 * a concrete callback interface, so the caller must pass an object implementing the interface that
 * matches the chosen data type. R is the result model, bounded by BaseObject, and erases to
 * BaseObject at run time. The (R) casts in requestAndParser therefore check nothing, and a wrong
 * model class surfaces only in the casts of onPostExecute. The Object varargs given to execute are
 * never read: every input comes through the constructor.
 */
public class NetWorkAsyncTask<L, R extends BaseObject> extends AsyncTask<Object, Void, R> {

    /**
     * Request types are grouped in decades from private bases; this user block spans 11 to 18.
     * Both switches use these constants as case labels, and Java rejects duplicate case values at
     * compile time, so a new constant must take an integer that no handled type already uses.
     */
    private static final int DATA_USER_BASE = 10;
    public static final int DATA_TYPE_COUNT = DATA_USER_BASE + 1;
    public static final int DATA_TYPE_USER_LIST_DETAIL = DATA_USER_BASE + 2;
    /**
     * Chained from the previous constant rather than from the base: 12 + 1 gives 13, and
     * MAKERCHANNELLIST, DEVICES, REDMUSIC, USER_INFO and REGISTER_VERIFYCODE follow as 14 through
     * 18, so changing one link shifts every later one.
     */
    public static final int DATA_TYPE_USER_COUNT = DATA_TYPE_USER_LIST_DETAIL
            + 1;
    public static final int DATA_TYPE_USER_MAKERCHANNELLIST = DATA_TYPE_USER_COUNT + 1;
    public static final int DATA_TYPE_USER_DEVICES = DATA_TYPE_USER_MAKERCHANNELLIST + 1;
    public static final int DATA_TYPE_USER_REDMUSIC = DATA_TYPE_USER_DEVICES + 1;
    public static final int DATA_TYPE_USER_INFO = DATA_TYPE_USER_REDMUSIC + 1;
    /**
     * Holds 18, the top of this chain. Extending the chain by one more constant would give 19,
     * which DATA_TYPE_USER_COLLECT_BROADCAST already uses.
     */
    public static final int DATA_TYPE_REGISTER_VERIFYCODE = DATA_TYPE_USER_INFO + 1;

    private static final int DATA_COLLECT_BASE = 20;

    public static final int DATA_TYPE_COLLECT_RADIO = DATA_COLLECT_BASE + 1;
    /**
     * Subtracts from its base: 20 - 1 gives 19, directly after the user block's 18, while
     * DATA_TYPE_USER_COLLECT_POI takes the base 20 itself and DATA_TYPE_COLLECT_RADIO takes 21.
     */
    public static final int DATA_TYPE_USER_COLLECT_BROADCAST = DATA_COLLECT_BASE - 1;
    public static final int DATA_TYPE_USER_COLLECT_POI = DATA_COLLECT_BASE;

    private static final int DATA_MUSIC_SOUND_BASE = 30;

    /**
     * Music and sound block: 31 through 37 in declaration order, each counted directly from the
     * base of 30, so these values do not depend on one another.
     */
    public static final int DATA_TYPE_CHANNEL_LIST = DATA_MUSIC_SOUND_BASE + 1;
    public static final int DATA_TYPE_ALBUMS_LIST = DATA_MUSIC_SOUND_BASE + 2;
    public static final int DATA_TYPE_MUSIC = DATA_MUSIC_SOUND_BASE + 3;
    public static final int DATA_TYPE_MUSIC_LIST = DATA_MUSIC_SOUND_BASE + 4;
    public static final int DATA_TYPE_ALBUM = DATA_MUSIC_SOUND_BASE + 5;
    public static final int DATA_TYPE_AUDITION_MUSIC = DATA_MUSIC_SOUND_BASE + 6;
    public static final int DATA_TYPE_PLAYER_ALBUM = DATA_MUSIC_SOUND_BASE + 7;

    private static final int DATA_SQUARE_BASE = 40;

    /**
     * Square block values are not declared in numeric order: 41, 42 and 45 to 49 appear first,
     * while 43 and 44 are declared further down; together they fill 41 to 49 without repeats.
     * SQUARE_LIST_DETAIL to SQUARE_RANKSONGS chain from SQUARE_AUDIO, so moving 45 moves all five.
     */
    public static final int DATA_TYPE_SQUARE_MUSIC = DATA_SQUARE_BASE + 1;
    /**
     * 首页--音频(电台)
     */
    public static final int DATA_TYPE_SQUARE_RADIO = DATA_SQUARE_BASE + 2;
    /**
     * 首页--音频
     */
    public static final int DATA_TYPE_SQUARE_AUDIO = DATA_SQUARE_BASE + 5;
    /**
     * 首页--歌单详情
     */
    public static final int DATA_TYPE_SQUARE_LIST_DETAIL = DATA_TYPE_SQUARE_AUDIO + 1;
    /**
     * 首页列表情景分类
     */
    public static final int DATA_TYPE_SQUARE_SCENE_CLASS = DATA_TYPE_SQUARE_LIST_DETAIL + 1;
    /**
     * 首页发现--每日新歌
     */
    public static final int DATA_TYPE_SQUARE_NEWSONGS = DATA_TYPE_SQUARE_SCENE_CLASS + 1;
    /**
     * 首页发现--歌曲排行
     */
    public static final int DATA_TYPE_SQUARE_RANKSONGS = DATA_TYPE_SQUARE_NEWSONGS + 1;

    /**
     * 首页--更多歌曲
     */
    public static final int DATA_TYPE_MORE_MUSIC = DATA_SQUARE_BASE + 3;

    /**
     * 首页--更多电台
     */
    public static final int DATA_TYPE_MORE_RADIO = DATA_SQUARE_BASE + 4;

    /**
     * Dynamic block: 51 to 57, each counted from the base of 50, with DATA_TYPE_OPRATE_TAGS taking
     * 57.
     */
    private static final int DATA_DYNAMIC_BASE = 50;

    public static final int DATA_ATTENTION_LIST = DATA_DYNAMIC_BASE + 1;
    public static final int DATA_SUBSCRIPTION_LIST = DATA_DYNAMIC_BASE + 2;
    /**
     * 找朋友
     */
    public static final int DATA_FINDFRIEND_LIST = DATA_DYNAMIC_BASE + 3;
    public static final int DATA_ATTENTION_DETAIL = DATA_DYNAMIC_BASE + 4;
    public static final int DATA_SUBSCRIPTION_DETAIL = DATA_DYNAMIC_BASE + 5;
    /**
     * 找朋友详细信息
     */
    public static final int DATA_FINDFRIEND_DETAIL = DATA_DYNAMIC_BASE + 6;

    public static final int DATA_TYPE_OPRATE_TAGS = DATA_DYNAMIC_BASE + 7;

    /**
     * Device block: 61 to 68 in order, with DATA_TYPE_TAGS also built on this base as 60 + 9 = 69,
     * the last free value before the square-extension block starts at 71.
     */
    private static final int DATA_DEVICE_BASE = 60;
    public static final int DATA_TYPE_DEVICE_INFO = DATA_DEVICE_BASE + 1;
    public static final int DATA_TYPE_DEVICE_TAGS = DATA_DEVICE_BASE + 2;
    public static final int DATA_TYPE_RINGS = DATA_DEVICE_BASE + 3;
    public static final int DATA_TYPE_DEVICE_ALARMS = DATA_DEVICE_BASE + 4;
    public static final int DATA_TYPE_DEVICE_ALERT = DATA_DEVICE_BASE + 5;
    public static final int DATA_TYPE_DEVICE_DETAIL_ALERT = DATA_DEVICE_BASE + 6;
    public static final int DATA_TYPE_DEVICE_SIMPLE_ROGENS = DATA_DEVICE_BASE + 7;
    public static final int DATA_TYPE_DEVICE_KEY_RECOMMEND = DATA_DEVICE_BASE + 8;

    /**
     * 首页--话题(新话题标签)
     */
    public static final int DATA_TYPE_TAGS = DATA_DEVICE_BASE + 9;

    /**
     * Search block starting at 80: TAB1 and TAB2 are 81 and 82 from the base, then TAB3 through
     * SUGGESTWORD chain from TAB2 as 83 to 87.
     */
    private static final int DTAT_SEARCH_BASE = 80;

    public static final int DATA_TYPE_SEARCH_TAB1 = DTAT_SEARCH_BASE + 1;
    /**
     * 搜索-歌单
     */
    public static final int DATA_TYPE_SEARCH_TAB2 = DTAT_SEARCH_BASE + 2;
    /**
     * 搜索-专辑
     */
    public static final int DATA_TYPE_SEARCH_TAB3 = DATA_TYPE_SEARCH_TAB2 + 1;
    /**
     * 搜索-声音
     */
    public static final int DATA_TYPE_SEARCH_TAB4 = DATA_TYPE_SEARCH_TAB3 + 1;
    /**
     * 搜索-电台
     */
    public static final int DATA_TYPE_SEARCH_TAB5 = DATA_TYPE_SEARCH_TAB4 + 1;
    /**
     * 搜索-热词
     */
    public static final int DATA_TYPE_SEARCH_HOTWORD = DATA_TYPE_SEARCH_TAB5 + 1;
    /**
     * 搜索-联想词
     */
    public static final int DATA_TYPE_SEARCH_SUGGESTWORD = DATA_TYPE_SEARCH_HOTWORD + 1;

    /**
     * Square-extension block at 70: MAKERS to AUDIOTAGLIST take 71 to 75 straight from the base
     * and are declared below in reverse order, while QTRADIOLIST is 76 and the three constants
     * chained after it are 77, 78 and 79.
     */
    private static final int DATA_SQUARE_EXTEND_BASE = 70;

    public static final int DATA_TYPE_SQUARE_QTRADIOLIST = DATA_SQUARE_EXTEND_BASE + 6;
    public static final int DATA_TYPE_SQUARE_QTRADIOSUBTAGS = DATA_TYPE_SQUARE_QTRADIOLIST
            + 1;
    public static final int DATA_TYPE_SQUARE_QTRADIOSHOWPRO = DATA_TYPE_SQUARE_QTRADIOSUBTAGS
            + 1;
    public static final int DATA_TYPE_SQUARE_AUDIOLIST = DATA_TYPE_SQUARE_QTRADIOSHOWPRO
            + 1;
    /**
     * 请求商城地址
     */
    public static final int DATA_TYPE_SHOP_URL = 103;

    public static final int DATA_TYPE_SQUARE_AUDIOTAGLIST = DATA_SQUARE_EXTEND_BASE + 5;
    /**
     * 首页发现--达人歌曲
     */
    public static final int DATA_TYPE_SQUARE_DARENSONGS = DATA_SQUARE_EXTEND_BASE + 4;
    public static final int DATA_TYPE_SQUARE_MAKERS = DATA_SQUARE_EXTEND_BASE + 1;
    public static final int DATA_TYPE_SQUARE_MORESONGS = DATA_SQUARE_EXTEND_BASE + 2;
    public static final int DATA_TYPE_SQUARE_MOREAUDIOS = DATA_SQUARE_EXTEND_BASE + 3;

    /**
     * App block at 90: the update check is 91, the remind list 92, and the local device list
     * chains from it as 93.
     */
    private static final int DATA_APP_OTA_BASE = 90;
    /**
     * 向服务器请求应用的版本号
     */
    public static final int DATA_APP_OTA_UPDATE = DATA_APP_OTA_BASE + 1;

    /**
     * 提醒列表
     */
    public static final int DATA_TYPE_REMIND_MAIN = DATA_APP_OTA_BASE + 2;

    /**
     * 获取本地WIFI环境下设备的接口
     */
    public static final int DATA_TYPE_LOCAL_DEVICE_LIST = DATA_TYPE_REMIND_MAIN + 1;

    /**
     * Singer constants use plain literals rather than a base: 100, then 101 and 102 by chaining.
     * DATA_TYPE_SHOP_URL is the literal 103, so a fourth constant chained here would collide with
     * it.
     */
    public static final int DATA_TYPE_SINGER_ALBUMS = 100;
    public static final int DATA_TYPE_SINGER_HOT_MUSICS = DATA_TYPE_SINGER_ALBUMS + 1;
    public static final int DATA_TYPE_SINGER_INFORMATION = DATA_TYPE_SINGER_HOT_MUSICS + 1;

    /**
     * Caller-supplied map read by key in requestAndParser. Most inline requests parse the values
     * they need and put them into a fresh HashMap, so extra entries are not passed on;
     * DATA_TYPE_TAGS instead passes this map itself. A null map makes every get throw
     * NullPointerException, which among the cases that read the map only those catching Exception
     * absorb.
     */
    private Map<String, String> mHttpParams;
    /**
     * Selects the branch in requestAndParser on the worker thread and again in onPostExecute on
     * the main thread; it is set once in the constructor, so both switches see the same value.
     */
    private int mDataType;
    /**
     * Stored untyped and cast only in onPostExecute, once the result is ready.
     */
    private L mListener;

    /**
     * A new ServiceClient is built from the context for every task; requestAndParser both calls
     * its fetch methods and creates its inner GetRequest and PostRequest objects from it.
     */
    private ServiceClient mDataManager;

    /**
     * Set by cancel() and read once, at the top of doInBackground.
     */
    private boolean mIsCancel = false;

    /**
     * Only stores its arguments and builds the client; no request starts until the caller executes
     * the task. The map reference is kept as given, so entries the caller changes before
     * doInBackground reads them are what the request sees.
     */
    public NetWorkAsyncTask(Context context, L listener, int dataType,
                            Map<String, String> params) {
        super();
        mDataType = dataType;
        mHttpParams = params;
        mListener = listener;
        mDataManager = new ServiceClient(context);
    }

    /**
     * Overloads rather than overrides AsyncTask.cancel(boolean). super.cancel(true) marks the task
     * cancelled and interrupts the worker thread if it is already running; AsyncTask then calls
     * onCancelled instead of onPostExecute, so the listener is not called. The flag is set after
     * that call and only stops a doInBackground that has not yet passed its first check.
     */
    public void cancel() {
        super.cancel(true);

        mIsCancel = true;
    }

    /**
     * Runs on the AsyncTask worker thread. Returns null when the flag is set or the type is below
     * 10; a null result still reaches onPostExecute unless the task was cancelled, and the
     * listener branches there pass it on as a null model.
     */
    @Override
    protected R doInBackground(Object... params) {
        LogUtils.logDebug("NetWorkAsyncTask", "doInBackground ,datatype = "
                + mDataType);

        if (mIsCancel) {
            LogUtils.logDebug("NetWorkAsyncTask", "doInBackground canceled");
            return null;
        }
        // Every public type constant is at least 11, the smallest being DATA_TYPE_COUNT, so this
        // test only turns away 0 to 9 and negatives; a value of 10 or above with no case still
        // reaches requestAndParser and falls to its default.
        if (mDataType >= 10) {
            return requestAndParser();
        } else {
            LogUtils.logDebug("NetWorkAsyncTask", "Unsupported Type...");
            return null;
        }
    }

    /**
     * Dispatches on mDataType and returns the model for it, or null when a caught exception
     * interrupts the branch or no case matches. Branches come in two styles: ServiceClient fetch
     * methods that take parsed arguments, and inline requests that build URL = base URL + API
     * prefix + path, a parser and an empty model, then call GetRequest or PostRequest execute.
     * Exceptions are handled per case: some branches catch Exception, some only
     * NumberFormatException, and some have no try, so an exception from those leaves this method.
     */
    private R requestAndParser() {
        // Stays null whenever a caught exception interrupts a branch before the assignment.
        R result = null;
        switch (mDataType) {
            // Integer.valueOf throws NumberFormatException for a missing key as well as for
            // non-numeric text, so a map without uid ends in the catch with a null result. The
            // catch takes any Exception, including a NullPointerException from a null map, and
            // logs its message.
            case DATA_TYPE_USER_INFO: {
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_USER_INFO");
                try {
                    // uid is parsed as int and then widened to long, so ids beyond the int range
                    // fail: "2147483647" passes, "3000000000" throws NumberFormatException.
                    long uID = Integer.valueOf(mHttpParams.get("uid"));
                    result = (R) mDataManager.fetchUserInfo(uID);
                } catch (Exception e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }

            // Reads nothing from the map, so a null map is acceptable for this type.
            case DATA_TYPE_REGISTER_VERIFYCODE: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_REGISTER_VERIFYCODE");
                try {
                    result = (R) mDataManager.fetchVerifyCode();
                } catch (Exception e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }

            // Same uid parsing and Exception catch as DATA_TYPE_USER_INFO; onPostExecute later
            // casts the model to UserSongListDetail.
            case DATA_TYPE_USER_LIST_DETAIL: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_USER_LIST_DETAIL");
                try {
                    long uID = Integer.valueOf(mHttpParams.get("uid"));
                    result = (R) mDataManager.fetchUserSonglistDetail(uID);
                } catch (Exception e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            case DATA_TYPE_SEARCH_HOTWORD:
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SEARCH_HOTWORD");
                try {
                    // execute receives the parser and an empty model, and its return value is what
                    // becomes the result; no parameters are passed, so the map is not read here.
                    SearchHotword hotword = new SearchHotword();
                    String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix()
                            + "/Search/hotWords";
                    // Uses GetRequest, unlike the search tabs, which use PostRequest. Only
                    // NumberFormatException is caught, though nothing in this case parses a
                    // number.
                    result = (R) mDataManager.new GetRequest<SearchHotword>().execute(url,
                            new HotwordParser(), null, hotword);
                } catch (NumberFormatException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            // query is passed through unparsed and is null when the key is absent. onPostExecute
            // routes this type to the same SearchHotwordListener as the hot-word list, so unless
            // fetchSuggest yields a SearchHotword the listener receives null.
            case DATA_TYPE_SEARCH_SUGGESTWORD:
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SEARCH_SUGGESTWORD");
                try {
                    String query = mHttpParams.get("query");
                    result = (R) mDataManager.fetchSuggest(query);
                } catch (NumberFormatException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            // Parses stype, last_data_id and count; a missing or non-numeric one throws
            // NumberFormatException, which is caught and leaves the result null. Unlike tabs 2 to
            // 5, this tab goes through ServiceClient.searchSongs with positional arguments instead
            // of an inline PostRequest.
            case DATA_TYPE_SEARCH_TAB1:
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SEARCH_TAB1");
                try {
                    String key = mHttpParams.get("key");
                    int type = Integer.valueOf(mHttpParams.get("stype"));
                    // uID carries the pagination value read from last_data_id, passed as the third
                    // argument.
                    int uID = Integer.valueOf(mHttpParams.get("last_data_id"));
                    int count = Integer.valueOf(mHttpParams.get("count"));
                    result = (R) mDataManager.searchSongs(key, type, uID, count);
                } catch (NumberFormatException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            // Tabs 2 to 5 share this shape and differ only in the endpoint path: songlists here,
            // then albums, sounds and channels.
            case DATA_TYPE_SEARCH_TAB2:
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SEARCH_TAB2");
                try {
                    String key = mHttpParams.get("key");
                    int type = Integer.valueOf(mHttpParams.get("stype"));
                    int uID = Integer.valueOf(mHttpParams.get("last_data_id"));
                    int count = Integer.valueOf(mHttpParams.get("count"));
                    SearchBase searchBase = new SearchBase();
                    String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix()
                            + "/Search/searchSonglists";
                    // Only key, last_data_id and count are sent. Parsing and re-stringifying
                    // normalises the numbers, so "007" goes out as "7"; stype is not sent but set
                    // on the parser instead. key is copied as is and is null when absent.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("key", key);
                    params.put("last_data_id", String.valueOf(uID));
                    params.put("count", String.valueOf(count));
                    SearchBaseParser parser = new SearchBaseParser();
                    // The search type goes to the parser rather than to the server, and is set
                    // before execute because execute is the only place this parser is used.
                    parser.setSearchType(type);
                    // A new PostRequest is made for each call, tied to this ServiceClient, which is
                    // itself new for every task.
                    result = (R) mDataManager.new PostRequest<SearchBase>().execute(url,
                            parser, params, searchBase);
                } catch (NumberFormatException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            case DATA_TYPE_SEARCH_TAB3:
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SEARCH_TAB3");
                try {
                    String key = mHttpParams.get("key");
                    int type = Integer.valueOf(mHttpParams.get("stype"));
                    int uID = Integer.valueOf(mHttpParams.get("last_data_id"));
                    int count = Integer.valueOf(mHttpParams.get("count"));
                    SearchBase searchBase = new SearchBase();
                    String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix()
                            + "/Search/searchAlbums";
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("key", key);
                    params.put("last_data_id", String.valueOf(uID));
                    params.put("count", String.valueOf(count));
                    SearchBaseParser parser = new SearchBaseParser();
                    parser.setSearchType(type);
                    result = (R) mDataManager.new PostRequest<SearchBase>().execute(url,
                            parser, params, searchBase);
                } catch (NumberFormatException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            case DATA_TYPE_SEARCH_TAB4:
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SEARCH_TAB4");
                try {
                    String key = mHttpParams.get("key");
                    int type = Integer.valueOf(mHttpParams.get("stype"));
                    int uID = Integer.valueOf(mHttpParams.get("last_data_id"));
                    int count = Integer.valueOf(mHttpParams.get("count"));
                    SearchBase searchBase = new SearchBase();
                    String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix()
                            + "/Search/searchSounds";
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("key", key);
                    params.put("last_data_id", String.valueOf(uID));
                    params.put("count", String.valueOf(count));
                    SearchBaseParser parser = new SearchBaseParser();
                    parser.setSearchType(type);
                    result = (R) mDataManager.new PostRequest<SearchBase>().execute(url,
                            parser, params, searchBase);
                } catch (NumberFormatException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            case DATA_TYPE_SEARCH_TAB5:
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SEARCH_TAB5");
                try {
                    String key = mHttpParams.get("key");
                    int type = Integer.valueOf(mHttpParams.get("stype"));
                    int uID = Integer.valueOf(mHttpParams.get("last_data_id"));
                    int count = Integer.valueOf(mHttpParams.get("count"));
                    SearchBase searchBase = new SearchBase();
                    String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix()
                            + "/Search/searchChannels";
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("key", key);
                    params.put("last_data_id", String.valueOf(uID));
                    params.put("count", String.valueOf(count));
                    SearchBaseParser parser = new SearchBaseParser();
                    parser.setSearchType(type);
                    result = (R) mDataManager.new PostRequest<SearchBase>().execute(url,
                            parser, params, searchBase);
                } catch (NumberFormatException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            // Reads uid like the other user cases; the model comes from fetchProgramsDetail, and
            // onPostExecute expects a ChannelList for it.
            case DATA_TYPE_USER_COLLECT_BROADCAST:
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_USER_COLLECT_BROADCAST");
                try {
                    long uID = Integer.valueOf(mHttpParams.get("uid"));
                    result = (R) mDataManager.fetchProgramsDetail(uID);
                } catch (Exception e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            case DATA_TYPE_USER_COLLECT_POI:
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_USER_COLLECT_POI");
                // The uid is parsed and re-stringified before being sent, so leading zeros or a
                // plus sign do not reach the server: "+0042" goes out as "42".
                try {
                    long uID = Integer.valueOf(mHttpParams.get("uid"));
                    POIList poiList = new POIList();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("uid", String.valueOf(uID));
                    // Unlike the UrlConfig-based requests, this one targets a fixed literal URL
                    // and passes a fifth argument, false, to execute; what that flag controls is
                    // decided inside GetRequest.
                    result = (R) mDataManager.new GetRequest<POIList>().execute(
                            "http://203.0.113.22/app/Api/Poi/getPoi", new POIListParser(), params,
                            poiList, false);
                } catch (Exception e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            // Same uid handling as the other user cases; the result is expected as a
            // MakerChannelList in onPostExecute.
            case DATA_TYPE_USER_MAKERCHANNELLIST:
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_USER_MAKERCHANNELLIST");
                try {
                    long uID = Integer.valueOf(mHttpParams.get("uid"));
                    result = (R) mDataManager.fetchMakerChannels(uID);
                } catch (Exception e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            // Same uid handling; onPostExecute casts the result to DaldatecDeviceList.
            case DATA_TYPE_USER_DEVICES:
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_USER_DEVICES");
                try {
                    long uID = Integer.valueOf(mHttpParams.get("uid"));
                    result = (R) mDataManager.fetchUserDevices(uID);
                } catch (Exception e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            // Same uid handling; the collected musics are delivered as a Channel to
            // UserRedListListener in onPostExecute.
            case DATA_TYPE_USER_REDMUSIC:
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_USER_REDMUSIC");
                try {
                    long uID = Integer.valueOf(mHttpParams.get("uid"));
                    result = (R) mDataManager.fetchCollectedMusics(uID);
                } catch (Exception e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            // No try block here: a missing or non-numeric musicid or musicsrc throws
            // NumberFormatException out of doInBackground instead of producing a null result.
            case DATA_TYPE_MUSIC: {
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_MUSIC");
                int musicID = Integer.valueOf(mHttpParams.get("musicid"));
                int source = Integer.valueOf(mHttpParams.get("musicsrc"));
                // musicid is parsed as int and widened, so the long parameter only receives values
                // within the int range.
                result = (R) mDataManager.fetchMusicUrl((long) musicID, source);
                break;
            }
            // Four required numeric keys and no try: listid, listtype, listsrc and page must all
            // be present and numeric. listid is widened to long like the uid values above.
            case DATA_TYPE_MUSIC_LIST: {
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_MUSIC_LIST");
                long listID = Integer.valueOf(mHttpParams.get("listid"));
                int type = Integer.valueOf(mHttpParams.get("listtype"));
                int source = Integer.valueOf(mHttpParams.get("listsrc"));
                int page = Integer.valueOf(mHttpParams.get("page"));
                result = (R) mDataManager.fetchSongsDetail(listID, type,
                        source, page);
                break;
            }
            // No try block. albumid is read as an int and widened to long. It goes to
            // /Square/albumDetail with PostRequest, while the player album below uses a different
            // endpoint with GetRequest.
            case DATA_TYPE_ALBUM: {
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_ALBUM");
                long listID = Integer.valueOf(mHttpParams.get("albumid"));
                int page = Integer.valueOf(mHttpParams.get("page"));
                // Channel is both the empty model handed to execute and, after a cast, the type
                // onPostExecute passes to ChannelListener.
                Channel channel = new Channel();
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix()
                        + "/Square/albumDetail";
                // The parsed values are re-stringified, so an albumid of "0042" is sent as "42".
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("albumid", String.valueOf(listID));
                params.put("page", String.valueOf(page));
                result = (R) mDataManager.new PostRequest<Channel>().execute(url,
                        new ChannelParser(), params, channel);
                break;
            }
            // Also feeds ChannelListener with a Channel, but from a different endpoint, over GET,
            // and with albumsrc instead of page. No try, so bad input throws out of
            // doInBackground.
            case DATA_TYPE_PLAYER_ALBUM: {
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_PLAYER_ALBUM");
                int albumid = Integer.valueOf(mHttpParams.get("albumid"));
                int albumsrc = Integer.valueOf(mHttpParams.get("albumsrc"));
                Channel channel = new Channel();
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix()
                        + "/Album/albumDetailInfo";
                HashMap<String, String> params = new HashMap<String, String>();
                // The long cast does not change the text: an albumid of 42 is sent as "42" either
                // way.
                params.put("albumid", String.valueOf((long) albumid));
                params.put("albumsrc", String.valueOf(albumsrc));
                result = (R) mDataManager.new GetRequest<Channel>().execute(url,
                        new ChannelParser(), params, channel);
                break;
            }
            // Takes no parameters and logs nothing before the call.
            case DATA_TYPE_AUDITION_MUSIC: {
                result = (R) mDataManager.fetchTestMusic();
                break;
            }

            // The whole request is inside ServiceClient; no parameters are read.
            case DATA_TYPE_SQUARE_MUSIC: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SQUARE_MUSIC");
                result = (R) mDataManager.fetchSquareMusics();
                break;
            }
            // A null parameter map: nothing from mHttpParams is read or passed on.
            case DATA_TYPE_SQUARE_AUDIO: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SQUARE_AUDIO");
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix()
                        + "/Square/audios";
                SquareAudioParser parser = new SquareAudioParser();
                SquareAudio data = new SquareAudio();
                result = (R) mDataManager.new GetRequest<SquareAudio>().execute(url,
                        parser, null, data);
                break;
            }
            // listid is required and numeric with no try, and is sent in a fresh map over POST.
            case DATA_TYPE_SQUARE_LIST_DETAIL: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SQUARE_LIST_DETAIL");
                int listid = Integer.valueOf(mHttpParams.get("listid"));
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix()
                        + "/Square/listDetail";
                SquareListDetailParser parser = new SquareListDetailParser();
                SquareListDetail listDetail = new SquareListDetail();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("listid", String.valueOf(listid));
                result = (R) mDataManager.new PostRequest<SquareListDetail>().execute(url,
                        parser, params, listDetail);
                break;
            }
            // Scene classes, daily songs and rank songs are parameterless GETs that differ only in
            // path, parser and model; their results go to matching SquareManager listeners.
            case DATA_TYPE_SQUARE_SCENE_CLASS: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SQUARE_SCENE_CLASS");
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix()
                        + "/Button/sceneClass";
                SquareSceneClassParser parser = new SquareSceneClassParser();
                SquareSceneClass sceneClass = new SquareSceneClass();
                result = (R) mDataManager.new GetRequest<SquareSceneClass>().execute(url,
                        parser, null, sceneClass);
                break;
            }
            case DATA_TYPE_SQUARE_NEWSONGS: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SQUARE_NEWSONGS");
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix()
                        + "/Button/dailySongs";
                NewSongsParser parser = new NewSongsParser();
                SquareNewSongs newSongs = new SquareNewSongs();
                result = (R) mDataManager.new GetRequest<SquareNewSongs>().execute(url,
                        parser, null, newSongs);
                break;
            }
            case DATA_TYPE_SQUARE_RANKSONGS: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SQUARE_RANKSONGS");
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix()
                        + "/Button/rankSongs";
                SquareRankSongsParser parser = new SquareRankSongsParser();
                SquareRankSongs rankSongs = new SquareRankSongs();
                result = (R) mDataManager.new GetRequest<SquareRankSongs>().execute(url,
                        parser, null, rankSongs);
                break;
            }

            // Paged request: uid, last_data_id and count are parsed and resent. A null map throws
            // NullPointerException, which this NumberFormatException catch does not cover.
            case DATA_ATTENTION_LIST: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_ATTENTION_LIST");
                try {
                    long uID = Integer.valueOf(mHttpParams.get("uid"));
                    int offset = Integer.valueOf(mHttpParams.get("last_data_id"));
                    int count = Integer.valueOf(mHttpParams.get("count"));
                    String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix() + "/Friendships/focus";
                    DynamicAlbumParser parser = new DynamicAlbumParser();
                    DynamicAlbum dataAlbum = new DynamicAlbum();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("uid", String.valueOf(uID));
                    params.put("last_data_id", String.valueOf(offset));
                    params.put("count", String.valueOf(count));
                    result = (R) mDataManager.new PostRequest<DynamicAlbum>().execute(url, parser, params, dataAlbum);
                } catch (NumberFormatException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // Same parameters and model type as the attention list, but a different path and
            // DynamicAlbumListParser instead of DynamicAlbumParser.
            case DATA_SUBSCRIPTION_LIST: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_SUBSCRIPTION_LIST");
                try {
                    long uID = Integer.valueOf(mHttpParams.get("uid"));
                    int offset = Integer.valueOf(mHttpParams.get("last_data_id"));
                    int count = Integer.valueOf(mHttpParams.get("count"));
                    String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix() + "/Friendships/subscribes";
                    DynamicAlbumListParser parser = new DynamicAlbumListParser();
                    DynamicAlbum dataAlbum = new DynamicAlbum();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("uid", String.valueOf(uID));
                    params.put("last_data_id", String.valueOf(offset));
                    params.put("count", String.valueOf(count));
                    result = (R) mDataManager.new PostRequest<DynamicAlbum>().execute(url, parser, params, dataAlbum);
                } catch (NumberFormatException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }

                break;
            }
            // Parameterless GET for default tag lists into a ParentTagList.
            case DATA_TYPE_OPRATE_TAGS: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_OPRATE_TAGS");
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix() + "/Tag/defaultTagLists";
                ParentTagListParser parser = new ParentTagListParser();
                ParentTagList tagLists = new ParentTagList();
                result = (R) mDataManager.new GetRequest<ParentTagList>().execute(url, parser, null,
                        tagLists);
                break;
            }
            // uid handling as in the other user cases; onPostExecute later casts the result to
            // UserCount.
            case DATA_TYPE_USER_COUNT: {
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_USER_COUNT");
                try {
                    long uID = Integer.valueOf(mHttpParams.get("uid"));
                    result = (R) mDataManager.fetchFriendCounts(uID);
                } catch (Exception e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // macaddr is passed through as text without parsing, so no NumberFormatException can
            // arise; a missing key passes null to fetchDeviceByMac.
            case DATA_TYPE_DEVICE_INFO: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_DEVICE_INFO");
                String macAddr = mHttpParams.get("macaddr");
                result = (R) mDataManager.fetchDeviceByMac(macAddr);
                break;
            }
            case DATA_TYPE_DEVICE_TAGS: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_DEVICE_TAGS");
                result = (R) mDataManager.fetchDeviceTags();
                break;
            }
            // Parameterless GET for songs and rings into a RingList.
            case DATA_TYPE_RINGS: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_DEVICE_TAGS");
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix() + "/Alarm/showSongsAndRings";
                RingListParser parser = new RingListParser();
                RingList ring = new RingList();
                result = (R) mDataManager.new GetRequest<RingList>().execute(url, parser, null,
                        ring);

                break;
            }
            // Same macaddr pass-through as device info, here to fetchAlarms.
            case DATA_TYPE_DEVICE_ALARMS: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_DEVICE_ALARMS");
                String macAddr = mHttpParams.get("macaddr");
                result = (R) mDataManager.fetchAlarms(macAddr);
                break;
            }

            // Same macaddr pass-through, here to fetchRecipeLists.
            case DATA_TYPE_DEVICE_ALERT: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_DEVICE_ALERTS");
                String macAddr = mHttpParams.get("macaddr");
                result = (R) mDataManager.fetchRecipeLists(macAddr);
                break;
            }

            // macaddr goes out as given, while remindId and remindCat must be numeric; with no
            // try, a bad value throws out of doInBackground.
            case DATA_TYPE_DEVICE_DETAIL_ALERT: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_DEVICE_DETAIL_ALERT");
                String macAddr = mHttpParams.get("macaddr");
                int remindId = Integer.valueOf(mHttpParams.get("remindId"));
                int remindCat = Integer.valueOf(mHttpParams.get("remindCat"));
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix() + "/Recipe/recipeDetail";
                DetailAlertParser parser = new DetailAlertParser();
                DetailAlert alert = new DetailAlert();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("macaddr", macAddr);
                params.put("remindId", String.valueOf(remindId));
                params.put("remindCat", String.valueOf(remindCat));
                result = (R) mDataManager.new GetRequest<DetailAlert>().execute(url, parser, params,
                        alert);

                break;
            }
            // Reads the plural key macaddrs, unlike the device cases above, which read macaddr.
            case DATA_TYPE_DEVICE_SIMPLE_ROGENS: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_DEVICE_SIMPLE_ROGENS");
                String macAddrs = mHttpParams.get("macaddrs");
                result = (R) mDataManager.fetchMacBindMessages(macAddrs);
                break;
            }
            // Reads macaddr and a numeric keyindex; only keyindex can throw NumberFormatException,
            // which is caught and leaves the result null.
            case DATA_TYPE_DEVICE_KEY_RECOMMEND: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_DEVICE_KEY_RECOMMEND");
                try {
                    String macAddrs = mHttpParams.get("macaddr");
                    int keyindex = Integer.valueOf(mHttpParams.get("keyindex"));
                    result = (R) mDataManager.fetchRecommendLists(macAddrs, keyindex);
                } catch (NumberFormatException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // Unlike the other inline requests, the caller's map is sent as the parameters rather
            // than a rebuilt one.
            case DATA_TYPE_TAGS: {
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_TAGS");
                TagListParser parser = new TagListParser();
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix() + "/Tag/tagLists";
                TagList tagList = new TagList();
                // The map is cast to the raw HashMap type, so for this type mHttpParams must be a
                // HashMap instance or null; any other Map implementation throws ClassCastException
                // here, outside any try.
                result = (R) mDataManager.new GetRequest<TagList>().execute(url, parser, (HashMap) mHttpParams,
                        tagList);
                break;
            }
            // uid is parsed with Long.valueOf, unlike the user cases, so "3000000000" is accepted
            // here.
            case DATA_TYPE_SQUARE_MAKERS: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SQUARE_MAKERS");
                long uID = Long.valueOf(mHttpParams.get("uid"));
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix() + "/Square/makers";
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", String.valueOf(uID));
                SquareMakersParser parser = new SquareMakersParser();
                SquareMakers makers = new SquareMakers();
                result = (R) mDataManager.new PostRequest<SquareMakers>().execute(url,
                        parser, params, makers);
                break;
            }
            // tag_id and page are required numbers; the response is read by SquareMoreListsParser
            // into a SquareMoreSongs.
            case DATA_TYPE_SQUARE_MORESONGS: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SQUARE_MORESONGS");
                int tagid = Integer.valueOf(mHttpParams.get("tag_id"));
                int page = Integer.valueOf(mHttpParams.get("page"));
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix() + "/Square/moreSongs";
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("tag_id", String.valueOf(tagid));
                params.put("page", String.valueOf(page));
                SquareMoreListsParser parser = new SquareMoreListsParser();
                SquareMoreSongs moreSongs = new SquareMoreSongs();
                result = (R) mDataManager.new PostRequest<SquareMoreSongs>().execute(url,
                        parser, params, moreSongs);
                break;
            }
            // Sends categoryid, stype and last_data_id, all parsed. The parser is
            // SquareMoreSongsParser, while the model type matches the more-songs case, and both
            // deliver to the same listener method.
            case DATA_TYPE_SQUARE_MOREAUDIOS: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SQUARE_MOREAUDIOS");
                int categoryid = Integer.valueOf(mHttpParams.get("categoryid"));
                int type = Integer.valueOf(mHttpParams.get("stype"));
                int lastDataId = Integer.valueOf(mHttpParams.get("last_data_id"));
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix() + "/Square/moreRecommentAudios";
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("categoryid", String.valueOf(categoryid));
                params.put("stype", String.valueOf(type));
                params.put("last_data_id", String.valueOf(lastDataId));
                SquareMoreSongsParser parser = new SquareMoreSongsParser();
                SquareMoreSongs moreSongs = new SquareMoreSongs();
                result = (R) mDataManager.new PostRequest<SquareMoreSongs>().execute(url,
                        parser, params, moreSongs);
                break;
            }
            // Parameterless GET for the doyenSongs path into a SquareDaRenSongs.
            case DATA_TYPE_SQUARE_DARENSONGS: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SQUARE_DARENSONGS");
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix() + "/Button/doyenSongs";
                SquareDaRenSongsParser parser = new SquareDaRenSongsParser();
                SquareDaRenSongs daRenSongs = new SquareDaRenSongs();
                result = (R) mDataManager.new GetRequest<SquareDaRenSongs>().execute(url,
                        parser, null, daRenSongs);
                break;
            }
            // page must be numeric; prov is passed as text and is put as null when absent.
            case DATA_TYPE_SQUARE_QTRADIOLIST: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SQUARE_QTRADIOLIST");
                int page = Integer.valueOf(mHttpParams.get("page"));
                String prov = mHttpParams.get("prov");
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix() + "/Qtradio/lists";
                SquareQtradioList list = new SquareQtradioList();
                QtradioListParser parser = new QtradioListParser();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("page", String.valueOf(page));
                params.put("prov", prov);
                result = (R) mDataManager.new GetRequest<SquareQtradioList>().execute(url,
                        parser, params, list);
                break;
            }

            // catid is read from the key catid and sent under the same name.
            case DATA_TYPE_SQUARE_QTRADIOSUBTAGS: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SQUARE_QTRADIOSUBTAGS");
                int catId = Integer.valueOf(mHttpParams.get("catid"));
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix() + "/Qtradio/getTagsByTagId";
                SquareQtradioSubTags list = new SquareQtradioSubTags();
                QtradioSubTagsParser parser = new QtradioSubTagsParser();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("catid", String.valueOf(catId));
                result = (R) mDataManager.new GetRequest<SquareQtradioSubTags>().execute(url,
                        parser, params, list);
                break;
            }

            // Fills a SquareQtradioList like the list case above, but through
            // QtradioChannelsParser, over POST, and with id and page.
            case DATA_TYPE_SQUARE_QTRADIOSHOWPRO: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SQUARE_QTRADIOSHOWPRO");
                int id = Integer.valueOf(mHttpParams.get("id"));
                int page = Integer.valueOf(mHttpParams.get("page"));
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix() + "/Qtradio/showProgram";
                SquareQtradioList list = new SquareQtradioList();
                QtradioChannelsParser parser = new QtradioChannelsParser();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", String.valueOf(id));
                params.put("page", String.valueOf(page));
                result = (R) mDataManager.new PostRequest<SquareQtradioList>().execute(url, parser,
                        params, list);
                break;
            }
            // categoryid, tag_id and page are required numbers. type is not read from the map: the
            // literal "0" is sent every time.
            case DATA_TYPE_SQUARE_AUDIOLIST: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SQUARE_AUDIOLIST");
                int categoryid = Integer.valueOf(mHttpParams
                        .get("categoryid"));
                int tagid = Integer.valueOf(mHttpParams.get("tag_id"));
                int page = Integer.valueOf(mHttpParams.get("page"));
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix() + "/Square/getMoreListsByTagid";
                SquareAudioList list = new SquareAudioList();
                SquareAudioListParser parser = new SquareAudioListParser();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("categoryid", String.valueOf(categoryid));
                params.put("type", "0");
                params.put("tag_id", String.valueOf(tagid));
                params.put("page", String.valueOf(page));
                result = (R) mDataManager.new PostRequest<SquareAudioList>().execute(url,
                        parser, params, list);
                break;
            }
            // Here type comes from the map and must be numeric, unlike the audio list case, which
            // fixes it to "0".
            case DATA_TYPE_SQUARE_AUDIOTAGLIST: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SQUARE_AUDIOTAGLIST");
                int categoryid = Integer.valueOf(mHttpParams.get("categoryid"));
                int type = Integer.valueOf(mHttpParams.get("type"));
                String url = UrlConfig.getBaseUrl() + UrlConfig.getApiPrefix() + "/Square/getListsByCategoryid";
                SquareAudioTagListParser parser = new SquareAudioTagListParser();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("categoryid", String.valueOf(categoryid));
                params.put("type", String.valueOf(type));
                SquareAudioTagList list = new SquareAudioTagList();
                result = (R) mDataManager.new PostRequest<SquareAudioTagList>().execute(url,
                        parser, params, list);
                break;
            }
            // No parameters; the Exception catch covers whatever fetchShopUrl throws.
            case DATA_TYPE_SHOP_URL: {
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SHOP_URL");
                try {
                    result = (R) mDataManager.fetchShopUrl();
                } catch (Exception e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }

            // singerid, src and page are parsed inside a try that catches Exception, so a missing
            // key yields a null result instead of leaving doInBackground.
            case DATA_TYPE_SINGER_ALBUMS:
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SINGER_ALBUMS");
                try {
                    int singerid = Integer.valueOf(mHttpParams.get("singerid"));
                    int src = Integer.valueOf(mHttpParams.get("src"));
                    int page = Integer.valueOf(mHttpParams.get("page"));
                    result = (R) mDataManager.fetchAlbumsByArtist(singerid, src, page);
                } catch (Exception e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;

            // singerid is widened to long for fetchHotSongsByArtist; page is not read for this
            // type.
            case DATA_TYPE_SINGER_HOT_MUSICS:
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SINGER_HOT_MUSICS");
                try {
                    int singerid = Integer.valueOf(mHttpParams.get("singerid"));
                    int src = Integer.valueOf(mHttpParams.get("src"));
                    result = (R) mDataManager.fetchHotSongsByArtist((long) singerid, src);
                } catch (Exception e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;

            // Same singerid and src parsing as the two singer cases above.
            case DATA_TYPE_SINGER_INFORMATION:
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_SINGER_INFORMATION");
                try {
                    int singerid = Integer.valueOf(mHttpParams.get("singerid"));
                    int src = Integer.valueOf(mHttpParams.get("src"));
                    result = (R) mDataManager.fetchSingerInfo(singerid, src);
                } catch (Exception e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            // Reads the plural key macaddrs, the same key as DATA_TYPE_DEVICE_SIMPLE_ROGENS.
            case DATA_TYPE_REMIND_MAIN:
                LogUtils.logDebug("NetWorkAsyncTask",
                        "+++DATA_TYPE_REMIND_MAIN");
                try {
                    String mac = mHttpParams.get("macaddrs");
                    result = (R) mDataManager.fetchAlbumStatus(mac);
                } catch (Exception e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            // version_id must be numeric; app_code is passed as text. Only NumberFormatException
            // is caught, so a null map throws out of doInBackground.
            case DATA_APP_OTA_UPDATE:
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_APP_OTA");

                try {
                    int version_id = Integer.valueOf(mHttpParams.get("version_id"));
                    String app_code = mHttpParams.get("app_code");
                    result = (R) mDataManager.fetchVersion(version_id, app_code);
                } catch (NumberFormatException e) {
                    LogUtils.logDebug("NetWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask", "exception message is: " + e.getMessage());
                }
                break;
            // Reads router_macaddr as text and catches any Exception.
            case DATA_TYPE_LOCAL_DEVICE_LIST:
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_LOCAL_DEVICE_LIST");

                try {
                    String router_mac = mHttpParams.get("router_macaddr");
                    result = (R) mDataManager.fetchDeviceList(router_mac);
                } catch (Exception e) {
                    LogUtils.logDebug("NetWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask", "exception message is: " + e.getMessage());
                }
                break;


            // Types with no case here, for example DATA_TYPE_SQUARE_RADIO (42), log and return
            // null.
            default:
                LogUtils.logDebug("NetWorkAsyncTask",
                        "Not supported request Data Type in async task when request Plaza data!!!");
                break;
        }
        return result;


    }

    /**
     * Runs on the main thread with the value doInBackground returned; AsyncTask does not call it
     * after cancel. Each listener case casts mListener to the interface for mDataType, casts the
     * result to the model type, then calls the callback. Some types only log and call nothing.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(R result) {

        switch (mDataType) {
            // The outer try guards the listener cast: a listener of the wrong interface skips the
            // callback and logs. The inner try guards the result cast: a model of the wrong class
            // is logged and the callback still runs, with null. A null result passes both casts
            // unchanged.
            case DATA_TYPE_USER_COUNT: {
                try {
                    UserDataManager.UserCountListListener countListener = (UserDataManager.UserCountListListener) mListener;
                    UserCount returnUser = null;
                    try {
                        returnUser = (UserCount) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    countListener.onGetUserCount(returnUser);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // Same two-level casting as the count case, delivering a MakerChannelList.
            case DATA_TYPE_USER_MAKERCHANNELLIST: {
                try {
                    UserDataManager.MakerListListener makerListListener = (UserDataManager.MakerListListener) mListener;
                    MakerChannelList returnMakerChannelList = null;
                    try {
                        returnMakerChannelList = (MakerChannelList) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    makerListListener.onGetMakerChannelList(returnMakerChannelList);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // Same pattern, delivering a DaldatecDeviceList to onGetUserBinedDevices.
            case DATA_TYPE_USER_DEVICES: {
                try {
                    UserDataManager.UserDeviceListener userDeviceListener = (UserDataManager.UserDeviceListener) mListener;
                    DaldatecDeviceList returnDeviceList = null;
                    try {
                        returnDeviceList = (DaldatecDeviceList) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    userDeviceListener.onGetUserBinedDevices(returnDeviceList);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // The collected musics are delivered as a Channel, the type this case also requested.
            case DATA_TYPE_USER_REDMUSIC: {
                try {
                    UserDataManager.UserRedListListener userRedListListener = (UserDataManager.UserRedListListener) mListener;
                    Channel returnChannel = null;
                    try {
                        returnChannel = (Channel) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    userRedListListener.onGetUserRedList(returnChannel);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // Same pattern, delivering a User to onGetUser.
            case DATA_TYPE_USER_INFO: {
                try {
                    UserDataManager.UserListListener userListener = (UserDataManager.UserListListener) mListener;
                    User returnUser = null;
                    try {
                        returnUser = (User) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    userListener.onGetUser(returnUser);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // Same pattern, delivering a VerifyCode; the request for this type read no parameters.
            case DATA_TYPE_REGISTER_VERIFYCODE: {
                try {
                    UserDataManager.VerifyCodeListener verifyCodeListener = (UserDataManager.VerifyCodeListener) mListener;
                    VerifyCode returnVerifyCode = null;
                    try {
                        returnVerifyCode = (VerifyCode) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    verifyCodeListener.onGetVerifyCode(returnVerifyCode);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // Hot words and suggestions share one listener and model; a suggestion result that is
            // not a SearchHotword reaches onGetHotWordList as null.
            case DATA_TYPE_SEARCH_HOTWORD:
            case DATA_TYPE_SEARCH_SUGGESTWORD: {
                try {
                    SearchManager.SearchHotwordListener hotWordListener = (SearchManager.SearchHotwordListener) mListener;
                    SearchHotword returnHotWord = null;
                    try {
                        returnHotWord = (SearchHotword) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    hotWordListener.onGetHotWordList(returnHotWord);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // All five search tabs deliver a SearchBase to onGetSearchList through the same steps;
            // the callback receives only the SearchBase, with no tab number.
            case DATA_TYPE_SEARCH_TAB1: {
                try {
                    SearchManager.SearchListListener searchListListener = (SearchManager.SearchListListener) mListener;
                    SearchBase returnSearchList = null;
                    try {
                        returnSearchList = (SearchBase) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    searchListListener.onGetSearchList(returnSearchList);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            case DATA_TYPE_SEARCH_TAB2: {
                try {
                    SearchManager.SearchListListener searchListListener = (SearchManager.SearchListListener) mListener;
                    SearchBase returnSearchList = null;
                    try {
                        returnSearchList = (SearchBase) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    searchListListener.onGetSearchList(returnSearchList);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            case DATA_TYPE_SEARCH_TAB3: {
                try {
                    SearchManager.SearchListListener searchListListener = (SearchManager.SearchListListener) mListener;
                    SearchBase returnSearchList = null;
                    try {
                        returnSearchList = (SearchBase) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    searchListListener.onGetSearchList(returnSearchList);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            case DATA_TYPE_SEARCH_TAB4: {
                try {
                    SearchManager.SearchListListener searchListListener = (SearchManager.SearchListListener) mListener;
                    SearchBase returnSearchList = null;
                    try {
                        returnSearchList = (SearchBase) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    searchListListener.onGetSearchList(returnSearchList);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            case DATA_TYPE_SEARCH_TAB5: {
                try {
                    SearchManager.SearchListListener searchListListener = (SearchManager.SearchListListener) mListener;
                    SearchBase returnSearchList = null;
                    try {
                        returnSearchList = (SearchBase) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    searchListListener.onGetSearchList(returnSearchList);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // Broadcast collections arrive as a ChannelList.
            case DATA_TYPE_USER_COLLECT_BROADCAST: {
                try {
                    UserDataManager.UserCollectBroadcastListener userCollectBroadcastListener = (UserDataManager.UserCollectBroadcastListener) mListener;
                    ChannelList returnChannelList = null;

                    try {
                        returnChannelList = (ChannelList) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    userCollectBroadcastListener
                            .onGetUserCollectBroadcast(returnChannelList);

                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // The POI list from the fixed-URL GET arrives here as a POIList.
            case DATA_TYPE_USER_COLLECT_POI: {
                try {
                    UserDataManager.UserCollectPOIListener userCollectPOIListener = (UserDataManager.UserCollectPOIListener) mListener;
                    POIList returnPOIList = null;
                    try {
                        returnPOIList = (POIList) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    userCollectPOIListener.onGetUserCollectPOIListener(returnPOIList);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // The song list detail arrives as a UserSongListDetail.
            case DATA_TYPE_USER_LIST_DETAIL: {
                try {
                    UserDataManager.UserDetailListListener userListListener = (UserDataManager.UserDetailListListener) mListener;
                    UserSongListDetail returnUser = null;

                    try {
                        returnUser = (UserSongListDetail) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    userListListener.onGetUserListDetail(returnUser);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            case DATA_ATTENTION_LIST:
            case DATA_SUBSCRIPTION_LIST:
                break;

            // Music and music-list both use MusicManager.MusicListener, calling onGetMusic here
            // and onGetMusicList below.
            case DATA_TYPE_MUSIC: {
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_MUSIC");

                try {
                    MusicManager.MusicListener musicListener = (MusicManager.MusicListener) mListener;
                    Music returnMusic = null;
                    try {
                        returnMusic = (Music) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    musicListener.onGetMusic(returnMusic);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            case DATA_TYPE_MUSIC_LIST: {
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_MUSIC_LIST");

                try {
                    MusicManager.MusicListener musicListener = (MusicManager.MusicListener) mListener;
                    MusicList returnMusicList = null;
                    try {
                        returnMusicList = (MusicList) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    musicListener.onGetMusicList(returnMusicList);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // The album and player-album cases both end in ChannelListener.onGetChannel, although
            // their requests differ.
            case DATA_TYPE_ALBUM: {
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_ALBUM");

                try {
                    MusicManager.ChannelListener channelListListener = (MusicManager.ChannelListener) mListener;
                    Channel returnChannel = null;
                    try {
                        returnChannel = (Channel) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    channelListListener.onGetChannel(returnChannel);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // Audition music uses its own interface, AuditionMusicListener, though its callback
            // has the same name as MusicListener's.
            case DATA_TYPE_AUDITION_MUSIC: {
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_AUDITION_MUSIC");

                try {
                    MusicManager.AuditionMusicListener auditionMusicListener = (MusicManager.AuditionMusicListener) mListener;
                    Music myMusic = null;
                    try {
                        myMusic = (Music) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    auditionMusicListener.onGetMusic(myMusic);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            case DATA_TYPE_PLAYER_ALBUM: {
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_PLAYER_ALBUM");
                try {
                    MusicManager.ChannelListener channelListener = (MusicManager.ChannelListener) mListener;
                    Channel myChannel = null;
                    try {
                        myChannel = (Channel) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    channelListener.onGetChannel(myChannel);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // Square cases from here follow the same two-level cast, each with its own
            // SquareManager listener and model type.
            case DATA_TYPE_SQUARE_MUSIC: {
                try {
                    SquareManager.SquareMusicListener squareMusicListener = (SquareManager.SquareMusicListener) mListener;
                    SquareMusic returnSquareMusic = null;
                    try {
                        returnSquareMusic = (SquareMusic) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    squareMusicListener.onGetSquareMusic(returnSquareMusic);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            case DATA_TYPE_SQUARE_AUDIO: {
                try {
                    SquareManager.SquareAudioListener squareAudioListener = (SquareManager.SquareAudioListener) mListener;
                    SquareAudio returnSquareAudio = null;
                    try {
                        returnSquareAudio = (SquareAudio) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    squareAudioListener.onGetSquareAudio(returnSquareAudio);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            case DATA_TYPE_SQUARE_LIST_DETAIL: {
                try {
                    SquareManager.SquareListDetailListener squareListDetailListener = (SquareManager.SquareListDetailListener) mListener;
                    SquareListDetail returnSquareListDetail = null;
                    try {
                        returnSquareListDetail = (SquareListDetail) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    squareListDetailListener
                            .onGetSquareListDetail(returnSquareListDetail);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            case DATA_TYPE_SQUARE_SCENE_CLASS: {
                try {
                    SquareManager.SquareSceneClassListener squareSceneClassListener = (SquareManager.SquareSceneClassListener) mListener;
                    SquareSceneClass returnRadio = null;
                    try {
                        returnRadio = (SquareSceneClass) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    squareSceneClassListener.onGetSquareSceneClass(returnRadio);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            case DATA_TYPE_SQUARE_NEWSONGS: {
                try {
                    SquareManager.SquareNewSongsListener squareNewSongsListener = (SquareManager.SquareNewSongsListener) mListener;
                    SquareNewSongs returnRadio = null;
                    try {
                        returnRadio = (SquareNewSongs) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    squareNewSongsListener.onGetSquareNewSongs(returnRadio);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            case DATA_TYPE_SQUARE_RANKSONGS: {
                try {
                    SquareManager.SquareRankSongsListener squareRankSongsListener = (SquareManager.SquareRankSongsListener) mListener;
                    SquareRankSongs returnRadio = null;
                    try {
                        returnRadio = (SquareRankSongs) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    squareRankSongsListener.onGetSquareRankSongs(returnRadio);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            case DATA_TYPE_OPRATE_TAGS:
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_OPRATE_TAGS");
                break;
            case DATA_TYPE_DEVICE_INFO:
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_INFO");
                break;
            case DATA_TYPE_DEVICE_TAGS:
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_TAGS");
                break;
            case DATA_TYPE_RINGS:
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_RINGS");
                break;
            case DATA_TYPE_DEVICE_ALARMS:
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_ALARMS");
                break;
            case DATA_TYPE_DEVICE_ALERT:
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_ALERT");
                break;
            case DATA_TYPE_DEVICE_SIMPLE_ROGENS:
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_ALARMS");
                break;
            case DATA_TYPE_DEVICE_DETAIL_ALERT:
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_DETAIL_ALERT");
                break;
            case DATA_TYPE_DEVICE_KEY_RECOMMEND:
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_ALARMS");
                break;

            case DATA_TYPE_TAGS:
                LogUtils.logDebug("NetWorkAsyncTask", "+++DATA_TYPE_TAGS");
                break;
            // Radio lists and radio show programs both deliver a SquareQtradioList to
            // onGetSquareQtradioList.
            case DATA_TYPE_SQUARE_QTRADIOLIST:
                try {
                    SquareManager.SquareQtradioListListener squareQtradioListListener = (SquareManager.SquareQtradioListListener) mListener;
                    SquareQtradioList returnSquareQtradioList = null;
                    try {
                        returnSquareQtradioList = (SquareQtradioList) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    squareQtradioListListener
                            .onGetSquareQtradioList(returnSquareQtradioList);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            // The audio list from getMoreListsByTagid arrives as a SquareAudioList.
            case DATA_TYPE_SQUARE_AUDIOLIST:
                try {
                    SquareManager.SquareAudioListListener squareAudioListListener = (SquareManager.SquareAudioListListener) mListener;
                    SquareAudioList returnSquareAudioList = null;
                    try {
                        returnSquareAudioList = (SquareAudioList) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    squareAudioListListener
                            .onGetSquareAudioList(returnSquareAudioList);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            // The category tag lists arrive as a SquareAudioTagList.
            case DATA_TYPE_SQUARE_AUDIOTAGLIST: {
                try {
                    SquareManager.SquareAudioTagListListener squareAudioTagListListener = (SquareManager.SquareAudioTagListListener) mListener;
                    SquareAudioTagList returnSquareAudioTagList = null;
                    try {
                        returnSquareAudioTagList = (SquareAudioTagList) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    squareAudioTagListListener
                            .onGetSquareAudioTagList(returnSquareAudioTagList);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // The makers list arrives as a SquareMakers.
            case DATA_TYPE_SQUARE_MAKERS: {
                try {
                    SquareManager.SquareMakersListener squareMakersListener = (SquareManager.SquareMakersListener) mListener;
                    SquareMakers returnSquareMakers = null;
                    try {
                        returnSquareMakers = (SquareMakers) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    squareMakersListener
                            .onGetSquareMakers(returnSquareMakers);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            case DATA_TYPE_SQUARE_MORESONGS: {
                try {
                    SquareManager.SquareMoreSongsListener squareMoreSongsListener = (SquareManager.SquareMoreSongsListener) mListener;
                    SquareMoreSongs returnSquareMoreSongs = null;
                    try {
                        returnSquareMoreSongs = (SquareMoreSongs) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    squareMoreSongsListener
                            .onGetSquareMoreSongs(returnSquareMoreSongs);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // Same listener type and callback as the more-songs case above; only the request and
            // parser differed.
            case DATA_TYPE_SQUARE_MOREAUDIOS: {
                try {
                    SquareManager.SquareMoreSongsListener squareMoreSongsListener = (SquareManager.SquareMoreSongsListener) mListener;
                    SquareMoreSongs returnSquareMoreSongs = null;
                    try {
                        returnSquareMoreSongs = (SquareMoreSongs) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    squareMoreSongsListener
                            .onGetSquareMoreSongs(returnSquareMoreSongs);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            case DATA_TYPE_SQUARE_DARENSONGS: {
                try {
                    SquareManager.SquareDaRenSongsListener squareDaRenSongsListener = (SquareManager.SquareDaRenSongsListener) mListener;
                    SquareDaRenSongs returnSquareDaRenSongs = null;
                    try {
                        returnSquareDaRenSongs = (SquareDaRenSongs) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    squareDaRenSongsListener
                            .onGetSquareDaRenSongs(returnSquareDaRenSongs);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // The radio sub-tags arrive as a SquareQtradioSubTags.
            case DATA_TYPE_SQUARE_QTRADIOSUBTAGS: {
                try {
                    SquareManager.SquareQtradioSubTagsListener squareQtradioSubTagsListener = (SquareManager.SquareQtradioSubTagsListener) mListener;
                    SquareQtradioSubTags returnSquareQtradioSubTags = null;
                    try {
                        returnSquareQtradioSubTags = (SquareQtradioSubTags) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    squareQtradioSubTagsListener
                            .onGetSquareQtradioSubTags(returnSquareQtradioSubTags);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            case DATA_TYPE_SQUARE_QTRADIOSHOWPRO: {
                try {
                    SquareManager.SquareQtradioListListener squareQtradioListListener = (SquareManager.SquareQtradioListListener) mListener;
                    SquareQtradioList returnSquareQtradioList = null;
                    try {
                        returnSquareQtradioList = (SquareQtradioList) result;
                    } catch (ClassCastException e) {
                        LogUtils.logDebug("NetWorkAsyncTask",
                                "passed result doesn't match the expected type to return!!!!");
                    }
                    squareQtradioListListener
                            .onGetSquareQtradioList(returnSquareQtradioList);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed listener doesn't match the expected type!!!!");
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "exception message is: " + e.getMessage());
                }
                break;
            }
            // Unlike the cases above, one try covers both casts and the call: a result that is not
            // a ClientOTAInfo skips the callback instead of sending null. A null result still
            // reaches the callback.
            case DATA_APP_OTA_UPDATE: {
                try {
                    AppManager.AppOTAListener appOTAListener = (AppManager.AppOTAListener) mListener;
                    appOTAListener.onGetClientOTAInfo((ClientOTAInfo) result);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask", "passed result doesn't match the expected type to return!!!!");
                }
                break;
            }
            case DATA_TYPE_REMIND_MAIN:
            case DATA_TYPE_LOCAL_DEVICE_LIST:
                break;

            // Same single-try pattern; the singer albums arrive as a ChannelList through
            // ChannelListListener.
            case DATA_TYPE_SINGER_ALBUMS:
                try {
                    MusicManager.ChannelListListener channelListListener = (MusicManager.ChannelListListener) mListener;
                    channelListListener.onGetChannelList((ChannelList) result);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed result doesn't match the expected type to return!!!!");
                }
                break;

            // Delivered through MusicListListener, not the MusicListener used by
            // DATA_TYPE_MUSIC_LIST.
            case DATA_TYPE_SINGER_HOT_MUSICS:
                try {
                    MusicManager.MusicListListener musicListListener = (MusicManager.MusicListListener) mListener;
                    musicListListener.onGetMusicList((MusicList) result);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed result doesn't match the expected type to return!!!!");
                }
                break;

            // Singer information arrives as a Singer, with the single-try pattern.
            case DATA_TYPE_SINGER_INFORMATION:
                try {
                    MusicManager.SingerInfoListener singerInfoListener = (MusicManager.SingerInfoListener) mListener;
                    singerInfoListener.onGetSinger((Singer) result);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed result doesn't match the expected type to return!!!!");
                }
                break;
            // The shop URL arrives as a BaseUrl through AppManager.ShopListener, with the
            // single-try pattern.
            case DATA_TYPE_SHOP_URL:
                try {
                    AppManager.ShopListener shopListener = (AppManager.ShopListener) mListener;
                    shopListener.onGetShopUrl((BaseUrl) result);
                } catch (ClassCastException e) {
                    LogUtils.logDebug("NetWorkAsyncTask",
                            "passed result doesn't match the expected type to return!!!!");
                }
                break;
            // Reached by every type without a case here; nothing is delivered and the result is
            // dropped.
            default:
                LogUtils.logDebug("NetWorkAsyncTask", "Not supported request Data Type in async task when request Plaza data!!!");
                break;
        }
    }

}
